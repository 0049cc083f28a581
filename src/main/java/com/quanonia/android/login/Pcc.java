/*
 * Holds a fixed table of countries, each with an English display name, an international dialling
 * prefix with a leading plus, and a three-letter ISO 3166 country code, kept in the public array
 * EnpccSupported ordered by country name. pccGet maps a java.util.Locale to a table entry by
 * comparing the locale's three-letter country code with each entry's code, ignoring case. toString
 * renders an entry as "Country (+prefix)", so entries can be used directly as list or spinner
 * items. Entries are created only once, when the class initialises the static array, and every
 * field is final, so a Pcc never changes after construction.
 */
package com.quanonia.android.login;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Phone country code: a country with its international telephone prefix (like +36)
 * and its ISO3 country code.
 */
public class Pcc
{
	/**
	 * Returns the first found {@link Pcc} with specified locale's ISO3Country.
	 * If nothing found or there is error during resource read (it throws MissingResourceException on error) then null is returned.
	 */
	public static Pcc pccGet(Locale loc)
	{
		// Locale.getISO3Country throws MissingResourceException when the locale's country has no
		// three-letter code, so the whole scan sits in the try and such a locale simply yields
		// null; a null locale is not caught and fails with NullPointerException on the first
		// comparison.
		try
		{
			// Linear scan in table order, calling loc.getISO3Country on every step; because the
			// table is sorted by name, the alphabetically first matching entry wins. Example: new
			// Locale("hu", "HU") gives "HUN", which matches the Hungary entry, so the result has
			// prefix "+36".
			for (Pcc pcc : EnpccSupported)
				if (pcc.ISO3CountryCode.equalsIgnoreCase( loc.getISO3Country() ))
					return pcc;
		}
		catch (MissingResourceException unimportant) {}  // locale has no ISO3 country
		// Reached when no entry's code equals the locale's code or the locale has no three-letter
		// country; callers must handle null.
		return null;
	}


	/**
	 * Used wherever the entry is shown as text, so changing the format changes what the user sees.
	 */
	@Override
	public String toString()
	{
		// Produces the country name, a space, the prefix in parentheses: the Hungary entry gives
		// "Hungary (+36)" and the United States entry gives "United States (+1)".
		return new StringBuilder( StCountry ).append( " (" ).append( StPhonePrefix ).append( ')' ).toString();
	}


	/**
	 *
	 * @param StCountry       The country name, shown by toString.
	 * @param StPhonePrefix   The phone prefix with leading +. E.g. +36
	 * @param ISO3CountryCode The 3 letter international country code.
	 */
	Pcc(String StCountry, String StPhonePrefix, String ISO3CountryCode)
	{
		// The constructor is package-private, so only code in this package can add entries; here
		// the only ones created are those in EnpccSupported.
		this.StPhonePrefix = StPhonePrefix;
		this.StCountry = StCountry;
		this.ISO3CountryCode = ISO3CountryCode;
	}

	/**
	 * Includes the leading plus, for example "+36". It is not unique: "+1" is shared by the United
	 * States, Canada and many Caribbean entries, and "+7" by Russia and Kazakhstan, so a prefix
	 * cannot identify one country on its own.
	 */
	public final String StPhonePrefix;
	/**
	 * Display name used by toString; it may contain non-ASCII letters such as "Réunion" or
	 * "Curaçao" and, in the table, determines the sort order and therefore which match pccGet
	 * returns first.
	 */
	public final String StCountry;
	/**
	 * Written in upper case in the table and compared with Locale.getISO3Country using
	 * equalsIgnoreCase, so the case of either side does not matter.
	 */
	public final String ISO3CountryCode;


	/**
	 * Contains the list of supported phone prefixes, ordered by country name.
	 */
	public static final Pcc[] EnpccSupported = {
			new Pcc( "Afghanistan"                    ,"+93"  ,"AFG" )
			,new Pcc( "Albania"                       ,"+355" ,"ALB" )

			,new Pcc( "Algeria"                       ,"+213" ,"DZA" )
			,new Pcc( "American Samoa"                ,"+1"   ,"ASM" )
			,new Pcc( "Andorra"                       ,"+376" ,"AND" )
			,new Pcc( "Angola"                        ,"+244" ,"AGO" )
			,new Pcc( "Anguilla"                      ,"+1"   ,"AIA" )
			,new Pcc( "Antigua"                       ,"+1"   ,"ATG" )
			,new Pcc( "Argentina"                     ,"+54"  ,"ARG" )
			,new Pcc( "Armenia"                       ,"+374" ,"ARM" )
			,new Pcc( "Aruba"                         ,"+297" ,"ABW" )
			,new Pcc( "Australia"                     ,"+61"  ,"AUS" )
			,new Pcc( "Austria"                       ,"+43"  ,"AUT" )
			,new Pcc( "Azerbaijan"                    ,"+994" ,"AZE" )
			,new Pcc( "Bahrain"                       ,"+973" ,"BHR" )
			,new Pcc( "Bangladesh"                    ,"+880" ,"BGD" )
			,new Pcc( "Barbados"                      ,"+1"   ,"BRB" )
			,new Pcc( "Belarus"                       ,"+375" ,"BLR" )
			,new Pcc( "Belgium"                       ,"+32"  ,"BEL" )
			,new Pcc( "Belize"                        ,"+501" ,"BLZ" )
			,new Pcc( "Benin"                         ,"+229" ,"BEN" )
			,new Pcc( "Bermuda"                       ,"+1"   ,"BMU" )
			,new Pcc( "Bhutan"                        ,"+975" ,"BTN" )
			,new Pcc( "Bolivia"                       ,"+591" ,"BOL" )
			,new Pcc( "Bonaire, Sint Eustatius and Saba","+599" ,"BES" )
			,new Pcc( "Bosnia and Herzegovina"        ,"+387" ,"BIH" )
			,new Pcc( "Botswana"                      ,"+267" ,"BWA" )
			,new Pcc( "Brazil"                        ,"+55"  ,"BRA" )
			,new Pcc( "British Indian Ocean Territory","+246" ,"IOT" )
			,new Pcc( "British Virgin Islands"        ,"+1"   ,"VGB" )
			,new Pcc( "Brunei"                        ,"+673" ,"BRN" )
			,new Pcc( "Bulgaria"                      ,"+359" ,"BGR" )
			,new Pcc( "Burkina Faso"                  ,"+226" ,"BFA" )
			,new Pcc( "Burundi"                       ,"+257" ,"BDI" )

			,new Pcc( "Cambodia"                      ,"+855" ,"KHM" )
			,new Pcc( "Cameroon"                      ,"+237" ,"CMR" )
			,new Pcc( "Canada"                        ,"+1"   ,"CAN" )
			,new Pcc( "Cape Verde"                    ,"+238" ,"CPV" )
			,new Pcc( "Cayman Islands"                ,"+1"   ,"CYM" )
			,new Pcc( "Central African Republic"      ,"+236" ,"CAF" )
			,new Pcc( "Chad"                          ,"+235" ,"TCD" )
			,new Pcc( "Chile"                         ,"+56"  ,"CHL" )
			,new Pcc( "China"                         ,"+86"  ,"CHN" )
			,new Pcc( "Colombia"                      ,"+57"  ,"COL" )
			,new Pcc( "Comoros"                       ,"+269" ,"COM" )
			,new Pcc( "Cook Islands"                  ,"+682" ,"COK" )
			,new Pcc( "Costa Rica"                    ,"+506" ,"CRI" )
			,new Pcc( "Côte d'Ivoire"                 ,"+225" ,"CIV" )
			,new Pcc( "Croatia"                       ,"+385" ,"HRV" )
			,new Pcc( "Cuba"                          ,"+53"  ,"CUB" )
			,new Pcc( "Curaçao"                       ,"+599" ,"CUW" )
			,new Pcc( "Cyprus"                        ,"+357" ,"CYP" )
			,new Pcc( "Czech Republic"                ,"+420" ,"CZE" )

			,new Pcc( "Democratic Republic of the Congo","+243" ,"COD" )
			,new Pcc( "Denmark"                       ,"+45"  ,"DNK" )
			,new Pcc( "Djibouti"                      ,"+253" ,"DJI" )
			,new Pcc( "Dominica"                      ,"+1"   ,"DMA" )
			,new Pcc( "Dominican Republic"            ,"+1"   ,"DOM" )

			,new Pcc( "Ecuador"                       ,"+593" ,"ECU" )
			,new Pcc( "Egypt"                         ,"+20"  ,"EGY" )
			,new Pcc( "El Salvador"                   ,"+503" ,"SLV" )
			,new Pcc( "Equatorial Guinea"             ,"+240" ,"GNQ" )
			,new Pcc( "Eritrea"                       ,"+291" ,"ERI" )
			,new Pcc( "Estonia"                       ,"+372" ,"EST" )
			,new Pcc( "Ethiopia"                      ,"+251" ,"ETH" )

			,new Pcc( "Falkland Islands"              ,"+500" ,"FLK" )
			,new Pcc( "Faroe Islands"                 ,"+298" ,"FRO" )
			,new Pcc( "Federated States of Micronesia","+691" ,"FSM" )
			,new Pcc( "Fiji"                          ,"+679" ,"FJI" )
			,new Pcc( "Finland"                       ,"+358" ,"FIN" )
			,new Pcc( "France"                        ,"+33"  ,"FRA" )
			,new Pcc( "French Guiana"                 ,"+594" ,"GUF" )
			,new Pcc( "French Polynesia"              ,"+689" ,"PYF" )

			,new Pcc( "Gabon"                         ,"+241" ,"GAB" )
			,new Pcc( "Georgia"                       ,"+995" ,"GEO" )
			,new Pcc( "Germany"                       ,"+49"  ,"DEU" )
			,new Pcc( "Ghana"                         ,"+233" ,"GHA" )
			,new Pcc( "Gibraltar"                     ,"+350" ,"GIB" )
			,new Pcc( "Greece"                        ,"+30"  ,"GRC" )
			,new Pcc( "Greenland"                     ,"+299" ,"GRL" )
			,new Pcc( "Grenada"                       ,"+1"   ,"GRD" )
			,new Pcc( "Guadeloupe"                    ,"+590" ,"GLP" )
			,new Pcc( "Guam"                          ,"+1"   ,"GUM" )
			,new Pcc( "Guatemala"                     ,"+502" ,"GTM" )
			,new Pcc( "Guinea"                        ,"+224" ,"GIN" )
			,new Pcc( "Guinea-Bissau"                 ,"+245" ,"GNB" )
			,new Pcc( "Guyana"                        ,"+592" ,"GUY" )

			,new Pcc( "Haiti"                         ,"+509" ,"HTI" )
			,new Pcc( "Honduras"                      ,"+504" ,"HND" )
			,new Pcc( "Hong Kong"                     ,"+852" ,"HKG" )
			,new Pcc( "Hungary"                       ,"+36"  ,"HUN" )

			,new Pcc( "Iceland"                       ,"+354" ,"ISL" )
			,new Pcc( "India"                         ,"+91"  ,"IND" )
			,new Pcc( "Indonesia"                     ,"+62"  ,"IDN" )
			,new Pcc( "Iran"                          ,"+98"  ,"IRN" )
			,new Pcc( "Iraq"                          ,"+964" ,"IRQ" )
			,new Pcc( "Ireland"                       ,"+353" ,"IRL" )
			,new Pcc( "Israel"                        ,"+972" ,"ISR" )
			,new Pcc( "Italy"                         ,"+39"  ,"ITA" )

			,new Pcc( "Jamaica"                       ,"+1"   ,"JAM" )
			,new Pcc( "Japan"                         ,"+81"  ,"JPN" )
			,new Pcc( "Jordan"                        ,"+962" ,"JOR" )

			,new Pcc( "Kazakhstan"                    ,"+7"   ,"KAZ" )
			,new Pcc( "Kenya"                         ,"+254" ,"KEN" )
			,new Pcc( "Kiribati"                      ,"+686" ,"KIR" )
			,new Pcc( "Kuwait"                        ,"+965" ,"KWT" )
			,new Pcc( "Kyrgyzstan"                    ,"+996" ,"KGZ" )

			,new Pcc( "Laos"                          ,"+856" ,"LAO" )
			,new Pcc( "Latvia"                        ,"+371" ,"LVA" )
			,new Pcc( "Lebanon"                       ,"+961" ,"LBN" )
			,new Pcc( "Lesotho"                       ,"+266" ,"LSO" )
			,new Pcc( "Liberia"                       ,"+231" ,"LBR" )
			,new Pcc( "Libya"                         ,"+218" ,"LBY" )
			,new Pcc( "Liechtenstein"                 ,"+423" ,"LIE" )
			,new Pcc( "Lithuania"                     ,"+370" ,"LTU" )
			,new Pcc( "Luxembourg"                    ,"+352" ,"LUX" )

			,new Pcc( "Macau"                         ,"+853" ,"MAC" )
			,new Pcc( "Macedonia"                     ,"+389" ,"MKD" )
			,new Pcc( "Madagascar"                    ,"+261" ,"MDG" )
			,new Pcc( "Malawi"                        ,"+265" ,"MWI" )
			,new Pcc( "Malaysia"                      ,"+60"  ,"MYS" )
			,new Pcc( "Maldives"                      ,"+960" ,"MDV" )
			,new Pcc( "Mali"                          ,"+223" ,"MLI" )
			,new Pcc( "Malta"                         ,"+356" ,"MLT" )
			,new Pcc( "Marshall Islands"              ,"+692" ,"MHL" )
			,new Pcc( "Martinique"                    ,"+596" ,"MTQ" )
			,new Pcc( "Mauritania"                    ,"+222" ,"MRT" )
			,new Pcc( "Mauritius"                     ,"+230" ,"MUS" )
			,new Pcc( "Mayotte"                       ,"+262" ,"MYT" )
			,new Pcc( "Mexico"                        ,"+52"  ,"MEX" )
			,new Pcc( "Moldova"                       ,"+373" ,"MDA" )
			,new Pcc( "Monaco"                        ,"+377" ,"MCO" )
			,new Pcc( "Mongolia"                      ,"+976" ,"MNG" )
			,new Pcc( "Montenegro"                    ,"+382" ,"MNE" )
			,new Pcc( "Montserrat"                    ,"+1"   ,"MSR" )
			,new Pcc( "Morocco"                       ,"+212" ,"MAR" )
			,new Pcc( "Mozambique"                    ,"+258" ,"MOZ" )
			,new Pcc( "Myanmar"                       ,"+95"  ,"MMR" )

			,new Pcc( "Namibia"                       ,"+264" ,"NAM" )
			,new Pcc( "Nauru"                         ,"+674" ,"NRU" )
			,new Pcc( "Nepal"                         ,"+977" ,"NPL" )
			,new Pcc( "Netherlands"                   ,"+31"  ,"NLD" )
			,new Pcc( "New Caledonia"                 ,"+687" ,"NCL" )
			,new Pcc( "New Zealand"                   ,"+64"  ,"NZL" )
			,new Pcc( "Nicaragua"                     ,"+505" ,"NIC" )
			,new Pcc( "Niger"                         ,"+227" ,"NER" )
			,new Pcc( "Nigeria"                       ,"+234" ,"NGA" )
			,new Pcc( "Niue"                          ,"+683" ,"NIU" )
			,new Pcc( "Norfolk Island"                ,"+672" ,"NFK" )
			,new Pcc( "North Korea"                   ,"+850" ,"PRK" )
			,new Pcc( "Northern Mariana Islands"      ,"+1"   ,"MNP" )
			,new Pcc( "Norway"                        ,"+47"  ,"NOR" )

			,new Pcc( "Oman"                          ,"+968" ,"OMN" )

			,new Pcc( "Pakistan"                      ,"+92"  ,"PAK" )
			,new Pcc( "Palau"                         ,"+680" ,"PLW" )
			,new Pcc( "Palestine"                     ,"+970" ,"PSE" )
			,new Pcc( "Panama"                        ,"+507" ,"PAN" )
			,new Pcc( "Papua New Guinea"              ,"+675" ,"PNG" )
			,new Pcc( "Paraguay"                      ,"+595" ,"PRY" )
			,new Pcc( "Peru"                          ,"+51"  ,"PER" )
			,new Pcc( "Philippines"                   ,"+63"  ,"PHL" )
			,new Pcc( "Poland"                        ,"+48"  ,"POL" )
			,new Pcc( "Portugal"                      ,"+351" ,"PRT" )
			,new Pcc( "Puerto Rico"                   ,"+1"   ,"PRI" )

			,new Pcc( "Qatar"                         ,"+974" ,"QAT" )

			,new Pcc( "Republic of the Congo"         ,"+242" ,"COG" )
			,new Pcc( "Réunion"                       ,"+262" ,"REU" )
			,new Pcc( "Romania"                       ,"+40"  ,"ROU" )
			,new Pcc( "Russia"                        ,"+7"   ,"RUS" )
			,new Pcc( "Rwanda"                        ,"+250" ,"RWA" )

			,new Pcc( "Saint Barthélemy"              ,"+590" ,"BLM" )
			,new Pcc( "Saint Helena"                  ,"+290" ,"SHN" )
			,new Pcc( "Saint Kitts and Nevis"         ,"+1"   ,"KNA" )
			,new Pcc( "Saint Martin"                  ,"+590" ,"MAF" )
			,new Pcc( "Saint Pierre and Miquelon"     ,"+508" ,"SPM" )
			,new Pcc( "Saint Vincent and the Grenadines","+1"   ,"VCT" )
			,new Pcc( "Samoa"                         ,"+685" ,"WSM" )
			,new Pcc( "San Marino"                    ,"+378" ,"SMR" )
			,new Pcc( "Sao Tome and Principe"         ,"+239" ,"STP" )
			,new Pcc( "Saudi Arabia"                  ,"+966" ,"SAU" )
			,new Pcc( "Senegal"                       ,"+221" ,"SEN" )
			,new Pcc( "Serbia"                        ,"+381" ,"SRB" )

			,new Pcc( "Seychelles"                    ,"+248" ,"SYC" )
			,new Pcc( "Sierra Leone"                  ,"+232" ,"SLE" )
			,new Pcc( "Singapore"                     ,"+65"  ,"SGP" )
			,new Pcc( "Sint Maarten"                  ,"+599" ,"SXM" )
			,new Pcc( "Slovakia"                      ,"+421" ,"SVK" )
			,new Pcc( "Slovenia"                      ,"+386" ,"SVN" )
			,new Pcc( "Solomon Islands"               ,"+677" ,"SLB" )
			,new Pcc( "Somalia"                       ,"+252" ,"SOM" )
			,new Pcc( "South Africa"                  ,"+27"  ,"ZAF" )
			,new Pcc( "South Korea"                   ,"+82"  ,"KOR" )
			,new Pcc( "South Sudan"                   ,"+211" ,"SSD" )
			,new Pcc( "Spain"                         ,"+34"  ,"ESP" )
			,new Pcc( "Sri Lanka"                     ,"+94"  ,"LKA" )
			,new Pcc( "St. Lucia"                     ,"+1"   ,"LCA" )
			,new Pcc( "Sudan"                         ,"+249" ,"SDN" )
			,new Pcc( "Suriname"                      ,"+597" ,"SUR" )
			,new Pcc( "Swaziland"                     ,"+268" ,"SWZ" )
			,new Pcc( "Sweden"                        ,"+46"  ,"SWE" )
			,new Pcc( "Switzerland"                   ,"+41"  ,"CHE" )
			,new Pcc( "Syria"                         ,"+963" ,"SYR" )

			,new Pcc( "Taiwan"                        ,"+886" ,"TWN" )
			,new Pcc( "Tajikistan"                    ,"+992" ,"TJK" )
			,new Pcc( "Tanzania"                      ,"+255" ,"TZA" )
			,new Pcc( "Thailand"                      ,"+66"  ,"THA" )
			,new Pcc( "The Bahamas"                   ,"+1"   ,"BHS" )
			,new Pcc( "The Gambia"                    ,"+220" ,"GMB" )
			,new Pcc( "Timor-Leste"                   ,"+670" ,"TLS" )
			,new Pcc( "Togo"                          ,"+228" ,"TGO" )
			,new Pcc( "Tokelau"                       ,"+690" ,"TKL" )
			,new Pcc( "Tonga"                         ,"+676" ,"TON" )
			,new Pcc( "Trinidad and Tobago"           ,"+1"   ,"TTO" )
			,new Pcc( "Tunisia"                       ,"+216" ,"TUN" )
			,new Pcc( "Turkey"                        ,"+90"  ,"TUR" )
			,new Pcc( "Turkmenistan"                  ,"+993" ,"TKM" )
			,new Pcc( "Turks and Caicos Islands"      ,"+1"   ,"TCA" )
			,new Pcc( "Tuvalu"                        ,"+688" ,"TUV" )

			,new Pcc( "Uganda"                        ,"+256" ,"UGA" )
			,new Pcc( "Ukraine"                       ,"+380" ,"UKR" )
			,new Pcc( "United Arab Emirates"          ,"+971" ,"ARE" )
			,new Pcc( "United Kingdom"                ,"+44"  ,"GBR" )
			,new Pcc( "United States"                 ,"+1"   ,"USA" )
			,new Pcc( "Uruguay"                       ,"+598" ,"URY" )
			,new Pcc( "US Virgin Islands"             ,"+1"   ,"VIR" )
			,new Pcc( "Uzbekistan"                    ,"+998" ,"UZB" )

			,new Pcc( "Vanuatu"                       ,"+678" ,"VUT" )
			,new Pcc( "Vatican City"                  ,"+39"  ,"VAT" )
			,new Pcc( "Venezuela"                     ,"+58"  ,"VEN" )
			,new Pcc( "Vietnam"                       ,"+84"  ,"VNM" )

			,new Pcc( "Wallis and Futuna"             ,"+681" ,"WLF" )

			,new Pcc( "Yemen"                         ,"+967" ,"YEM" )

			,new Pcc( "Zambia"                        ,"+260" ,"ZMB" )
			,new Pcc( "Zimbabwe"                      ,"+263" ,"ZWE" )
	};

}
