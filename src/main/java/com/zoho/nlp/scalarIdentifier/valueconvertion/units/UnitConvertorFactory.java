/*
 * Builds a new UnitsConvertor for one unit name or a pair of names. Each public entry point first
 * classifies its names through UnitConvertorUtil.getUnitType. The private overload then switches
 * on that type string to pick the concrete converter, passing the names through unchanged. Null
 * comes back when a name is not recognised, or, in the two-name form, when the two names belong to
 * different types.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion.units;

import com.zoho.nlp.scalarIdentifier.valueconvertion.units.area.AreaConvertor;
import com.zoho.nlp.scalarIdentifier.valueconvertion.units.energy.EnergyConvertor;
import com.zoho.nlp.scalarIdentifier.valueconvertion.units.frequency.FrequencyConvertor;
import com.zoho.nlp.scalarIdentifier.valueconvertion.units.length.LengthConvertor;
import com.zoho.nlp.scalarIdentifier.valueconvertion.units.numberingsystem.NumberingSystemConvertor;
import com.zoho.nlp.scalarIdentifier.valueconvertion.units.speed.SpeedConvertor;
import com.zoho.nlp.scalarIdentifier.valueconvertion.units.temperature.TemperatureConvertor;
import com.zoho.nlp.scalarIdentifier.valueconvertion.units.time.TimeConvertor;
import com.zoho.nlp.scalarIdentifier.valueconvertion.units.volume.VolumeConvertor;
import com.zoho.nlp.scalarIdentifier.valueconvertion.units.weight.WeightConvertor;

public class UnitConvertorFactory {

	public static UnitsConvertor getInstance(String from, String to) {

		String fromUnitType = UnitConvertorUtil.getUnitType(from);
		String toUnitType = UnitConvertorUtil.getUnitType(to);

		// The null check on fromUnitType guards the equals call. If toUnitType is null, equals is
		// false and the result is null. Two identical names pass this test and give a converter
		// whose isSame is true.
		if ((fromUnitType != null) && fromUnitType.equals(toUnitType)) {
			return getInstance(fromUnitType, from, to);
		} else {
			return null;
		}

	}

	public static UnitsConvertor getInstance(String to) {

		String toUnitType = UnitConvertorUtil.getUnitType(to);

		// getUnitType returns either null or one of the named type constants. from is passed as
		// null, so the converter works from the target name alone.
		if ((toUnitType != null) && !toUnitType.isEmpty()) {
			return getInstance(toUnitType, null, to);
		} else {
			return null;
		}

	}

	private static UnitsConvertor getInstance(String unitType, String from,
			String to) {

		// The case labels are the UnitConvertorUtil constants. A switch on a null string throws
		// NullPointerException, which is why both public callers check for null before coming
		// here.
		switch (unitType) {

		case UnitConvertorUtil.LENGTH:
			return new LengthConvertor(from, to);

		case UnitConvertorUtil.WEIGHT:
			return new WeightConvertor(from, to);

		case UnitConvertorUtil.NUMBERING_SYSTEM:
			return new NumberingSystemConvertor(from, to);

		case UnitConvertorUtil.TEMPERATURE:
			return new TemperatureConvertor(from, to);

		case UnitConvertorUtil.SPEED:
			return new SpeedConvertor(from, to);

		case UnitConvertorUtil.AREA:
			return new AreaConvertor(from, to);

		case UnitConvertorUtil.ENERGY:
			return new EnergyConvertor(from, to);

		case UnitConvertorUtil.FREQUENCY:
			return new FrequencyConvertor(from, to);

		case UnitConvertorUtil.VOLUME:
			return new VolumeConvertor(from, to);

		case UnitConvertorUtil.TIME:
			return new TimeConvertor(from, to);

		default:
			return null;
		}

	}

}
