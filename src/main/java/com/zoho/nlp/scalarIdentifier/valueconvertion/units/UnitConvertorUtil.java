/*
 * Names the ten unit types and classifies a unit name. Each converter's static membership test is
 * asked in a fixed order, and the first type that claims the name is returned, or null if none
 * does. isUnitType is only a null check on that result. Both factories rely on this classification
 * to choose a converter.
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

public class UnitConvertorUtil {

	/**
	 * These strings are also the switch labels in UnitConvertorFactory. Adding a type needs a
	 * constant here, a test in getUnitType and a case in that switch.
	 */
	public static final String LENGTH = "length";
	public static final String WEIGHT = "weight";
	public static final String TEMPERATURE = "temperature";
	public static final String NUMBERING_SYSTEM = "numbering_system";
	public static final String SPEED = "speed";
	public static final String AREA = "area";
	public static final String ENERGY = "energy";
	public static final String FREQUENCY = "frequency";
	public static final String VOLUME = "volume";
	public static final String TIME = "time";

	public static boolean isUnitType(String type) {

		String unitType = getUnitType(type);
		if (unitType != null) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
		
	}

	/**
	 * Order only matters if two converters accept the same name: the earlier test wins. For
	 * example, a name in both the length and weight lists would be typed as length. For a null
	 * name, the area test is a List.contains(null), which returns false.
	 */
	public static String getUnitType(String type) {

		if (LengthConvertor.isLengthUnit(type)) {
			return LENGTH;
		}
		if (WeightConvertor.isWeightUnit(type)) {
			return WEIGHT;
		}
		if (NumberingSystemConvertor.isNumberingSystemUnit(type)) {
			return NUMBERING_SYSTEM;
		}
		if (TemperatureConvertor.isTemperatureUnit(type)) {
			return TEMPERATURE;
		}
		if (SpeedConvertor.isSpeedUnit(type)) {
			return SPEED;
		}
		if (AreaConvertor.isAreaUnit(type)) {
			return AREA;
		}
		if (VolumeConvertor.isVolumeUnit(type)) {
			return VOLUME;
		}
		if (EnergyConvertor.isEnergyUnit(type)) {
			return ENERGY;
		}
		if (FrequencyConvertor.isFrequencyUnit(type)) {
			return FREQUENCY;
		}
		if (TimeConvertor.isTimeUnit(type)) {
			return TIME;
		}

		// Null means no converter recognised the name, and isUnitType reports this as not a unit.
		return null;
	}

}
