/*
 * Maps each CurrencyType constant to a semicolon-separated locale key and answers three questions
 * about that table: the key for one type, whether a string equals any stored key, and the full
 * list of keys. The table is a single static HashMap, filled once by the static initializer when
 * the class loads and not changed afterwards by any code here, so all three methods read the same
 * fixed data. Entries come in two shapes: three fields for the symbol-named constants, and four
 * fields ending in a currency code for the code-named constants. Lookups compare whole strings, so
 * the exact punctuation of each value matters.
 */
package com.zoho.nlp.dataholder.format;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members and keeps no instance state, so the methods are called without
 * creating an object.
 */
public class CurrencyColumnUtil {
	
	/**
	 * Despite the method name, the returned string is the locale key stored for the type, not a
	 * printable symbol; for example CurrencyType.AED yields "ar;AE;;AED". A type with no entry, or
	 * a null argument, yields null because HashMap.get finds no matching key.
	 */
	public static String getCurrencySymbol(CurrencyType currencyType) {
		return CURRENCY_SYMBOL_MAP.get(currencyType);
	}
	
	/**
	 * Scans every stored value with equals, so the cost grows with the table size and the match is
	 * exact: "en;US;" is accepted, while "en;US" or "EN;US;" is not. A null argument returns false
	 * because no null value is ever stored.
	 */
	public static Boolean isValidSymbol(String symbol) {
		return CURRENCY_SYMBOL_MAP.values().contains(symbol);
	}
	
	/**
	 * Copies the values into a new array on each call, so changing the returned array does not
	 * touch the table.
	 */
	public static String[] getAllCurrencySymbols() {
		Collection<String> currencySymbols = CURRENCY_SYMBOL_MAP.values();
		// The order follows HashMap iteration, not the insertion order below. Several keys are
		// stored under more than one type ("sr;RS;", "sr;BA;" and "sr;ME;"), so the array has one
		// slot per map entry, 197 in all, while only 194 of those strings are distinct.
		return currencySymbols.toArray(new String[currencySymbols.size()]);
	}

	// Values are locale keys: language;country;variant, optionally followed by ;currency code
	private final static Map<CurrencyType, String> CURRENCY_SYMBOL_MAP = new HashMap<>();
	static {
		// This block must stay after the field declaration, because static initializers run in
		// textual order and a use of the field before its declaration would not compile as a
		// forward reference. A put with a key already present replaces the earlier value, so keys
		// here must stay unique, while values may repeat. Three-field values are language, country
		// and an empty variant, which is why each ends with a semicolon.
		CURRENCY_SYMBOL_MAP.put(CurrencyType.$_English_United_States, "en;US;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.$_English_Singapore, "en;SG;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.$_English_New_Zealand, "en;NZ;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.$_English_Australia, "en;AU;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.$_English_Canada, "en;CA;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.$_French_Canada, "fr;CA;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.$_Spanish_Puerto_Rico, "es;PR;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.$_Spanish_Argentina, "es;AR;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.$_Spanish_Colombia, "es;CO;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.$_Spanish_Ecuador, "es;EC;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.$_Spanish_Mexico, "es;MX;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.$C_Spanish_Nicaragua, "es;NI;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.B_Spanish_Panama, "es;PA;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.B$_Spanish_Bolivia, "es;BO;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.BsS_Spanish_Venezuela, "es;VE;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.C_Spanish_El_Salvador, "es;SV;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.C_Spanish_Costa_Rica, "es;CR;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.Ch$_Spanish_Chile, "es;CL;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.CSD_Serbian_Serbia_and_Montenegro, "sr;CS;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.CU$_Spanish_Cuba, "es;CU;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.Den_Macedonian_Macedonia, "mk;MK;");
		// The value "sr;RS;" is stored both for this Latin-named constant and for the
		// Cyrillic-named Serbian constant further down, so the value alone cannot tell the two
		// types apart.
		CURRENCY_SYMBOL_MAP.put(CurrencyType.din_Serbian_Serbia, "sr;RS;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.Ft_Hungarian_Hungary, "hu;HU;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.G_Spanish_Paraguay, "es;PY;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.HK$_Chinese_Hong_Kong, "zh;HK;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.KM_Serbian_Bosnia_and_Herzegovina, "sr;BA;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.Kn_Croatian_Croatia, "hr;HR;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.kr_Danish_Denmark, "da;DK;");
		// One of the few entries with a non-empty variant: "NY" in the third field separates it
		// from the plain Norwegian entry on the next line, which ends in an empty variant.
		CURRENCY_SYMBOL_MAP.put(CurrencyType.kr_Norwegian_Norway_NY, "no;NO;NY");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.kr_Norwegian_Norway, "no;NO;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.kr_Swedish_Sweden, "sv;SE;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.kr_Icelandic_Iceland, "is;IS;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.Kč_Czech_Czech_Republic, "cs;CZ;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.L_Spanish_Honduras, "es;HN;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.LEI_Romanian_Romania, "ro;RO;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.Lek_Albanian_Albania, "sq;AL;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.NT$_Chinese_Taiwan, "zh;TW;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.NU$_Spanish_Uruguay, "es;UY;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.Php_English_Philippines, "en;PH;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.Q_Spanish_Guatemala, "es;GT;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.R_English_South_Africa, "en;ZA;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.R$_Portuguese_Brazil, "pt;BR;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.RD$_Spanish_Dominican_Republic, "es;DO;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.RM_Malay_Malaysia, "ms;MY;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.Rp_Indonesian_Indonesia, "in;ID;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.Rs_English_India, "en;IN;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.S$_Chinese_Singapore, "zh;SG;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.S_Spanish_Peru, "es;PE;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.SFr_French_Switzerland, "fr;CH;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.SFr_German_Switzerland, "de;CH;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.SFr_Italian_Switzerland, "it;CH;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.TL_Turkish_Turkey, "tr;TR;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.US$_Spanish_United_States, "es;US;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.zł_Polish_Poland, "pl;PL;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.£_English_United_Kingdom, "en;GB;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.đ_Vietnamese_Vietnam, "vi;VN;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.грн_Ukrainian_Ukraine, "uk;UA;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.дин_Serbian_Serbia, "sr;RS;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.КМ_Serbian_Bosnia_and_Herzegovina, "sr;BA;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.лв_Bulgarian_Bulgaria, "bg;BG;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.Руб_Belarusian_Belarus, "be;BY;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.руб_Russian_Russia, "ru;RU;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.שח_Hebrew_Israel, "iw;IL;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.جس_Arabic_Sudan, "ar;SD;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.جم_Arabic_Egypt, "ar;EG;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.دأ_Arabic_Jordan, "ar;JO;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.دإ_Arabic_United_Arab_Emirates, "ar;AE;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.دب_Arabic_Bahrain, "ar;BH;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.دت_Arabic_Tunisia, "ar;TN;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.دج_Arabic_Algeria, "ar;DZ;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.دع_Arabic_Iraq, "ar;IQ;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.دك_Arabic_Kuwait, "ar;KW;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.دل_Arabic_Libya, "ar;LY;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.دم_Arabic_Morocco, "ar;MA;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.رس_Arabic_Saudi_Arabia, "ar;SA;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.رع_Arabic_Oman, "ar;OM;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.رق_Arabic_Qatar, "ar;QA;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.ري_Arabic_Yemen, "ar;YE;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.لس_Arabic_Syria, "ar;SY;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.لل_Arabic_Lebanon, "ar;LB;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.रू_Hindi_India, "hi;IN;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.฿_Thai_Thailand, "th;TH;");
		// The variant "TH" sets this value apart from the previous line's "th;TH;". Both are
		// distinct strings, so isValidSymbol accepts either one.
		CURRENCY_SYMBOL_MAP.put(CurrencyType.฿_Thai_Thailand_TH, "th;TH;TH");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Catalan_Spain, "ca;ES;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Dutch_Netherlands, "nl;NL;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Dutch_Belgium, "nl;BE;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_English_Malta, "en;MT;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_English_Ireland, "en;IE;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Estonian_Estonia, "et;EE;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Finnish_Finland, "fi;FI;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_French_Belgium, "fr;BE;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_French_Luxembourg, "fr;LU;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_French_France, "fr;FR;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_German_Austria, "de;AT;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_German_Luxembourg, "de;LU;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_German_Germany, "de;DE;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_German_Greece, "de;GR;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Greek_Cyprus, "el;CY;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Greek_Greece, "el;GR;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Irish_Ireland, "ga;IE;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Italian_Italy, "it;IT;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Latvian_Latvia, "lv;LV;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Lithuanian_Lithuania, "lt;LT;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Maltese_Malta, "mt;MT;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Portuguese_Portugal, "pt;PT;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Serbian_Montenegro, "sr;ME;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Slovak_Slovakia, "sk;SK;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Slovenian_Slovenia, "sl;SI;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Spanish_Spain, "es;ES;");
		// Same value "sr;ME;" as the earlier Montenegro entry, so getAllCurrencySymbols returns
		// this string twice.
		CURRENCY_SYMBOL_MAP.put(CurrencyType.€_Serbian_Montenegro_2, "sr;ME;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.￥_Chinese_China, "zh;CN;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.￥_Japanese_Japan_JP, "ja;JP;JP");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.￥_Japanese_Japan, "ja;JP;");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.￦_Korean_South_Korea, "ko;KR;");
		// From here on the constants are currency codes, and each value has a fourth field. The
		// fields are language, country, an empty variant (hence the doubled semicolon) and the
		// code itself, so "ar;AE;;AED" splits into ar, AE, empty and AED.
		CURRENCY_SYMBOL_MAP.put(CurrencyType.AED, "ar;AE;;AED");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.ALL, "sq;AL;;ALL");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.AOA, "pt;AO;;AOA");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.ARS, "es;AR;;ARS");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.AUD, "en;AU;;AUD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.BAM, "sr;BA;;BAM");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.BDT, "bn;BD;;BDT");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.BGN, "bg;BG;;BGN");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.BHD, "ar;BH;;BHD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.BOB, "es;BO;;BOB");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.BRL, "pt;BR;;BRL");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.BYN, "be;BY;;BYN");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.CAD, "en;CA;;CAD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.CHF, "it;CH;;CHF");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.CLP, "es;CL;;CLP");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.CNY, "zh;CN;;CNY");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.COP, "es;CO;;COP");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.CRC, "es;CR;;CRC");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.CSD, "sr;CS;;CSD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.CUP, "es;CU;;CUP");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.CZK, "cs;CZ;;CZK");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.DKK, "da;DK;;DKK");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.DOP, "es;DO;;DOP");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.DZD, "ar;DZ;;DZD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.EGP, "ar;EG;;EGP");
		// Each currency code is paired with exactly one language and country. EUR is stored with
		// Slovenian and Slovenia, so its key differs from the Slovenian euro entry's "sl;SI;" only
		// by the trailing code.
		CURRENCY_SYMBOL_MAP.put(CurrencyType.EUR, "sl;SI;;EUR");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.GBP, "en;GB;;GBP");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.GTQ, "es;GT;;GTQ");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.HKD, "zh;HK;;HKD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.HNL, "es;HN;;HNL");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.HRK, "hr;HR;;HRK");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.HUF, "hu;HU;;HUF");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.IDR, "in;ID;;IDR");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.ILS, "iw;IL;;ILS");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.INR, "en;IN;;INR");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.IQD, "ar;IQ;;IQD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.ISK, "is;IS;;ISK");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.JOD, "ar;JO;;JOD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.JPY, "ja;JP;;JPY");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.KES, "en;KE;;KES");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.KRW, "ko;KR;;KRW");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.KWD, "ar;KW;;KWD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.LBP, "ar;LB;;LBP");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.LYD, "ar;LY;;LYD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.MAD, "ar;MA;;MAD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.MDL, "ro;MD;;MDL");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.MKD, "mk;MK;;MKD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.MMK, "my;MM;;MMK");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.MXN, "es;MX;;MXN");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.MYR, "ms;MY;;MYR");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.NGN, "en;NG;;NGN");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.NIO, "es;NI;;NIO");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.NOK, "no;NO;;NOK");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.NZD, "en;NZ;;NZD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.OMR, "ar;OM;;OMR");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.PAB, "es;PA;;PAB");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.PEN, "es;PE;;PEN");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.PHP, "en;PH;;PHP");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.PLN, "pl;PL;;PLN");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.PYG, "es;PY;;PYG");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.QAR, "ar;QA;;QAR");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.RON, "ro;RO;;RON");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.RSD, "sr;RS;;RSD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.RUB, "ru;RU;;RUB");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.SAR, "ar;SA;;SAR");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.SDG, "ar;SD;;SDG");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.SEK, "sv;SE;;SEK");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.SGD, "zh;SG;;SGD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.SVC, "es;SV;;SVC");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.SYP, "ar;SY;;SYP");
		// Unlike the other code entries, THB keeps the variant "TH" in its third field, so its
		// value is "th;TH;TH;THB" rather than "th;TH;;THB". A string built with an empty variant
		// would fail isValidSymbol.
		CURRENCY_SYMBOL_MAP.put(CurrencyType.THB, "th;TH;TH;THB");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.TND, "ar;TN;;TND");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.TRY, "tr;TR;;TRY");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.TWD, "zh;TW;;TWD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.UAH, "uk;UA;;UAH");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.UGX, "en;UG;;UGX");
		// USD is keyed with Spanish and the United States, matching the US$ entry above rather
		// than the English one, so "en;US;;USD" is not a stored value.
		CURRENCY_SYMBOL_MAP.put(CurrencyType.USD, "es;US;;USD");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.UYU, "es;UY;;UYU");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.VES, "es;VE;;VES");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.VND, "vi;VN;;VND");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.XPF, "fr;NC;;XPF");
		CURRENCY_SYMBOL_MAP.put(CurrencyType.YER, "ar;YE;;YER");
		// Last entry; after this block the table holds 197 entries. Anything added here becomes
		// visible to all three methods, and a new value identical to an existing one adds another
		// repeat to the array from getAllCurrencySymbols.
		CURRENCY_SYMBOL_MAP.put(CurrencyType.ZAR, "en;ZA;;ZAR");
	}

}
