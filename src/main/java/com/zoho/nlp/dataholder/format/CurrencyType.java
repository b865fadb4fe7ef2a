/*
 * Lists the currencies the format code can name, in two groups. Most early constants read as a
 * currency symbol, a language and a country, joined by underscores. The later group is bare
 * three-letter ISO 4217 codes.
 */
package com.zoho.nlp.dataholder.format;

public enum CurrencyType {
	/**
	 * Java permits currency signs and non-Latin letters in identifiers, so valueOf must be given
	 * the exact name, symbol included. ordinal() follows declaration order, so inserting a
	 * constant shifts every later ordinal; appending does not.
	 */
	$_English_United_States,$_English_Singapore,$_English_New_Zealand,$_English_Australia,$_English_Canada,$_French_Canada,$_Spanish_Puerto_Rico,$_Spanish_Argentina,$_Spanish_Colombia,$_Spanish_Ecuador,$_Spanish_Mexico,
	$C_Spanish_Nicaragua,B_Spanish_Panama,B$_Spanish_Bolivia,BsS_Spanish_Venezuela,C_Spanish_El_Salvador,C_Spanish_Costa_Rica,Ch$_Spanish_Chile,CSD_Serbian_Serbia_and_Montenegro,CU$_Spanish_Cuba,Den_Macedonian_Macedonia,din_Serbian_Serbia,Ft_Hungarian_Hungary,
	/**
	 * Several constants share a symbol, such as kr, and differ only in language or country;
	 * trailing parts such as _NY, _JP, _TH and _2 keep otherwise equal names unique.
	 */
	G_Spanish_Paraguay,HK$_Chinese_Hong_Kong,KM_Serbian_Bosnia_and_Herzegovina,Kn_Croatian_Croatia,kr_Danish_Denmark,kr_Norwegian_Norway_NY,kr_Norwegian_Norway,kr_Swedish_Sweden,kr_Icelandic_Iceland,Kč_Czech_Czech_Republic,L_Spanish_Honduras,
	LEI_Romanian_Romania,Lek_Albanian_Albania,NT$_Chinese_Taiwan,NU$_Spanish_Uruguay,Php_English_Philippines,Q_Spanish_Guatemala,R_English_South_Africa,R$_Portuguese_Brazil,RD$_Spanish_Dominican_Republic,RM_Malay_Malaysia,Rp_Indonesian_Indonesia
	,Rs_English_India,S$_Chinese_Singapore,S_Spanish_Peru,SFr_French_Switzerland,SFr_German_Switzerland,SFr_Italian_Switzerland,TL_Turkish_Turkey,US$_Spanish_United_States,zł_Polish_Poland,£_English_United_Kingdom,đ_Vietnamese_Vietnam,грн_Ukrainian_Ukraine,
	дин_Serbian_Serbia,КМ_Serbian_Bosnia_and_Herzegovina,лв_Bulgarian_Bulgaria,Руб_Belarusian_Belarus,руб_Russian_Russia,שח_Hebrew_Israel,جس_Arabic_Sudan,جم_Arabic_Egypt,دأ_Arabic_Jordan,دإ_Arabic_United_Arab_Emirates,دب_Arabic_Bahrain,دت_Arabic_Tunisia,دج_Arabic_Algeria,
	دع_Arabic_Iraq,دك_Arabic_Kuwait,دل_Arabic_Libya,دم_Arabic_Morocco,رس_Arabic_Saudi_Arabia,رع_Arabic_Oman,رق_Arabic_Qatar,ري_Arabic_Yemen,لس_Arabic_Syria,لل_Arabic_Lebanon,रू_Hindi_India,฿_Thai_Thailand,฿_Thai_Thailand_TH,
	€_Catalan_Spain,€_Dutch_Netherlands,€_Dutch_Belgium,€_English_Malta,€_English_Ireland,€_Estonian_Estonia,€_Finnish_Finland,€_French_Belgium,€_French_Luxembourg,€_French_France,€_German_Austria,€_German_Luxembourg,€_German_Germany,
	€_German_Greece,€_Greek_Cyprus,€_Greek_Greece,€_Irish_Ireland,€_Italian_Italy,€_Latvian_Latvia,€_Lithuanian_Lithuania,€_Maltese_Malta,€_Portuguese_Portugal,€_Serbian_Montenegro,€_Slovak_Slovakia,€_Slovenian_Slovenia,€_Spanish_Spain,
	/**
	 * From AED onward the constants are ISO codes in alphabetical order; a code such as CSD can
	 * also begin a symbol-style name, and the two are distinct constants.
	 */
	€_Serbian_Montenegro_2,￥_Chinese_China,￥_Japanese_Japan_JP,￥_Japanese_Japan,￦_Korean_South_Korea,AED,ALL,AOA,ARS,AUD,BAM,BDT,BGN,BHD,BOB,BRL,BYN,CAD,CHF,CLP,CNY,COP,CRC,CSD,CUP,CZK,DKK,DOP,DZD,EGP,EUR,GBP,GTQ,HKD,HNL,HRK,HUF,IDR,ILS,INR,IQD,ISK,JOD,JPY,
	KES,KRW,KWD,LBP,LYD,MAD,MDL,MKD,MMK,MXN,MYR,NGN,NIO,NOK,NZD,OMR,PAB,PEN,PHP,PLN,PYG,QAR,RON,RSD,RUB,SAR,SDG,SEK,SGD,SVC,SYP,THB,TND,TRY,TWD,UAH,UGX,USD,UYU,VES,VND,XPF,YER,ZAR
	;
}
