/*
 * Supplies a fixed list of time-zone choices and picks the one that best fits the default time
 * zone. Each choice pairs a zone id with a label that starts with a GMT offset. tzdscGet builds a
 * Calendar, reads its zone id and looks for an entry with the same id, ignoring case. If no id
 * matches, it builds a prefix in the labels' "(GMT±hh:mm)" shape from the zone's raw offset and
 * returns the first entry whose label begins with it. It returns null when neither search
 * succeeds, and both searches read the shared static table in array order, so that order settles
 * ties.
 */
package com.quanonia.android.login;

import java.util.Calendar;
import java.util.Locale;

/**
 * Holds one choice as two public, non-final string fields. It does not override equals or
 * hashCode, so two instances with the same strings are equal only when they are the same object.
 */
public class Tzdsc
{
    /**
     * Zone id in the region/city form that java.util.TimeZone uses. tzdscGet compares it with the
     * Calendar's zone id through equalsIgnoreCase called on this field, so every table entry needs
     * a non-null value here.
     */
    public String     Tzid;
    /**
     * Label text that toString returns. The offset fallback in tzdscGet finds an entry only if the
     * label begins with exactly "(GMT", a sign, two-digit hours, a colon, two-digit minutes and
     * ")", e.g. "(GMT+05:30) India Standard Time"; a label written as "(GMT+5:30)" would never be
     * chosen by that search.
     */
    public String     StDisplayName;

    /**
     * Entries run from the lowest label offset (-11:00) to the highest (+14:00), grouped by
     * offset. The fallback returns the first entry of a group, so the entry placed first decides
     * the result for every unlisted zone with that offset: Africa/Abidjan for +00:00 and
     * Africa/Algiers for +01:00. The offsets in the labels are fixed text, never computed, and an
     * exact id match returns its entry even if the zone's current rules give a different offset.
     * Any raw offset missing from every label, such as +08:45, makes the fallback find nothing.
     */
    public static final Tzdsc[]  EntzdscSupported = new Tzdsc[] {
        new Tzdsc("Pacific/Midway",                 "(GMT-11:00) Midway"),
        new Tzdsc("Pacific/Niue",                   "(GMT-11:00) Niue"),
        new Tzdsc("Pacific/Pago_Pago",              "(GMT-11:00) Pago Pago"),
        new Tzdsc("Pacific/Fakaofo",                "(GMT-10:00) Fakaofo"),
        new Tzdsc("Pacific/Honolulu",               "(GMT-10:00) Hawaii Time"),
        new Tzdsc("Pacific/Johnston",               "(GMT-10:00) Johnston"),
        new Tzdsc("Pacific/Rarotonga",              "(GMT-10:00) Rarotonga"),
        new Tzdsc("Pacific/Tahiti",                 "(GMT-10:00) Tahiti"),
        new Tzdsc("Pacific/Marquesas",              "(GMT-09:30) Marquesas"),
        new Tzdsc("America/Anchorage",              "(GMT-09:00) Alaska Time"),
        new Tzdsc("Pacific/Gambier",                "(GMT-09:00) Gambier"),
        new Tzdsc("America/Los_Angeles",            "(GMT-08:00) Pacific Time"),
        new Tzdsc("America/Tijuana",                "(GMT-08:00) Pacific Time - Tijuana"),
        new Tzdsc("America/Vancouver",              "(GMT-08:00) Pacific Time - Vancouver"),
        new Tzdsc("America/Whitehorse",             "(GMT-08:00) Pacific Time - Whitehorse"),
        new Tzdsc("Pacific/Pitcairn",               "(GMT-08:00) Pitcairn"),
        new Tzdsc("America/Dawson_Creek",           "(GMT-07:00) Mountain Time - Dawson Creek"),
        new Tzdsc("America/Denver",                 "(GMT-07:00) Mountain Time"),
        new Tzdsc("America/Edmonton",               "(GMT-07:00) Mountain Time - Edmonton"),
        new Tzdsc("America/Hermosillo",             "(GMT-07:00) Mountain Time - Hermosillo"),
        new Tzdsc("America/Mazatlan",               "(GMT-07:00) Mountain Time - Chihuahua, Mazatlan"),
        new Tzdsc("America/Phoenix",                "(GMT-07:00) Mountain Time - Arizona"),
        new Tzdsc("America/Yellowknife",            "(GMT-07:00) Mountain Time - Yellowknife"),
        new Tzdsc("America/Belize",                 "(GMT-06:00) Belize"),
        new Tzdsc("America/Chicago",                "(GMT-06:00) Central Time"),
        new Tzdsc("America/Costa_Rica",             "(GMT-06:00) Costa Rica"),
        new Tzdsc("America/El_Salvador",            "(GMT-06:00) El Salvador"),
        new Tzdsc("America/Guatemala",              "(GMT-06:00) Guatemala"),
        new Tzdsc("America/Managua",                "(GMT-06:00) Managua"),
        new Tzdsc("America/Mexico_City",            "(GMT-06:00) Central Time - Mexico City"),
        new Tzdsc("America/Regina",                 "(GMT-06:00) Central Time - Regina"),
        new Tzdsc("America/Tegucigalpa",            "(GMT-06:00) Central Time - Tegucigalpa"),
        new Tzdsc("America/Winnipeg",               "(GMT-06:00) Central Time - Winnipeg"),
        new Tzdsc("Pacific/Easter",                 "(GMT-06:00) Easter Island"),
        new Tzdsc("Pacific/Galapagos",              "(GMT-06:00) Galapagos"),
        new Tzdsc("America/Bogota",                 "(GMT-05:00) Bogota"),
        new Tzdsc("America/Cayman",                 "(GMT-05:00) Cayman"),
        new Tzdsc("America/Grand_Turk",             "(GMT-05:00) Grand Turk"),
        new Tzdsc("America/Guayaquil",              "(GMT-05:00) Guayaquil"),
        new Tzdsc("America/Havana",                 "(GMT-05:00) Havana"),
        new Tzdsc("America/Iqaluit",                "(GMT-05:00) Eastern Time - Iqaluit"),
        new Tzdsc("America/Jamaica",                "(GMT-05:00) Jamaica"),
        new Tzdsc("America/Lima",                   "(GMT-05:00) Lima"),
        new Tzdsc("America/Montreal",               "(GMT-05:00) Eastern Time - Montreal"),
        new Tzdsc("America/Nassau",                 "(GMT-05:00) Nassau"),
        new Tzdsc("America/New_York",               "(GMT-05:00) Eastern Time"),
        new Tzdsc("America/Panama",                 "(GMT-05:00) Panama"),
        new Tzdsc("America/Port-au-Prince",         "(GMT-05:00) Port-au-Prince"),
        new Tzdsc("America/Toronto",                "(GMT-05:00) Eastern Time - Toronto"),
        new Tzdsc("America/Caracas",                "(GMT-04:30) Caracas"),
        new Tzdsc("America/Anguilla",               "(GMT-04:00) Anguilla"),
        new Tzdsc("America/Antigua",                "(GMT-04:00) Antigua"),
        new Tzdsc("America/Aruba",                  "(GMT-04:00) Aruba"),
        new Tzdsc("America/Asuncion",               "(GMT-04:00) Asuncion"),
        new Tzdsc("America/Barbados",               "(GMT-04:00) Barbados"),
        new Tzdsc("America/Boa_Vista",              "(GMT-04:00) Boa Vista"),
        new Tzdsc("America/Campo_Grande",           "(GMT-04:00) Campo Grande"),
        new Tzdsc("America/Cuiaba",                 "(GMT-04:00) Cuiaba"),
        new Tzdsc("America/Curacao",                "(GMT-04:00) Curacao"),
        new Tzdsc("America/Dominica",               "(GMT-04:00) Dominica"),
        new Tzdsc("America/Grenada",                "(GMT-04:00) Grenada"),
        new Tzdsc("America/Guadeloupe",             "(GMT-04:00) Guadeloupe"),
        new Tzdsc("America/Guyana",                 "(GMT-04:00) Guyana"),
        new Tzdsc("America/Halifax",                "(GMT-04:00) Atlantic Time - Halifax"),
        new Tzdsc("America/La_Paz",                 "(GMT-04:00) La Paz"),
        new Tzdsc("America/Manaus",                 "(GMT-04:00) Manaus"),
        new Tzdsc("America/Martinique",             "(GMT-04:00) Martinique"),
        new Tzdsc("America/Montserrat",             "(GMT-04:00) Montserrat"),
        new Tzdsc("America/Port_of_Spain",          "(GMT-04:00) Port of Spain"),
        new Tzdsc("America/Porto_Velho",            "(GMT-04:00) Porto Velho"),
        new Tzdsc("America/Puerto_Rico",            "(GMT-04:00) Puerto Rico"),
        new Tzdsc("America/Rio_Branco",             "(GMT-04:00) Rio Branco"),
        new Tzdsc("America/Santiago",               "(GMT-04:00) Santiago"),
        new Tzdsc("America/Santo_Domingo",          "(GMT-04:00) Santo Domingo"),
        new Tzdsc("America/St_Kitts",               "(GMT-04:00) St. Kitts"),
        new Tzdsc("America/St_Lucia",               "(GMT-04:00) St. Lucia"),
        new Tzdsc("America/St_Thomas",              "(GMT-04:00) St. Thomas"),
        new Tzdsc("America/St_Vincent",             "(GMT-04:00) St. Vincent"),
        new Tzdsc("America/Thule",                  "(GMT-04:00) Thule"),
        new Tzdsc("America/Tortola",                "(GMT-04:00) Tortola"),
        new Tzdsc("Antarctica/Palmer",              "(GMT-04:00) Palmer"),
        new Tzdsc("Atlantic/Bermuda",               "(GMT-04:00) Bermuda"),
        new Tzdsc("Atlantic/Stanley",               "(GMT-04:00) Stanley"),
        new Tzdsc("America/St_Johns",               "(GMT-03:30) Newfoundland Time - St. Johns"),
        new Tzdsc("America/Araguaina",              "(GMT-03:00) Araguaina"),
        new Tzdsc("America/Argentina/Buenos_Aires", "(GMT-03:00) Buenos Aires"),
        new Tzdsc("America/Bahia",                  "(GMT-03:00) Salvador"),
        new Tzdsc("America/Belem",                  "(GMT-03:00) Belem"),
        new Tzdsc("America/Cayenne",                "(GMT-03:00) Cayenne"),
        new Tzdsc("America/Fortaleza",              "(GMT-03:00) Fortaleza"),
        new Tzdsc("America/Godthab",                "(GMT-03:00) Godthab"),
        new Tzdsc("America/Maceio",                 "(GMT-03:00) Maceio"),
        new Tzdsc("America/Miquelon",               "(GMT-03:00) Miquelon"),
        new Tzdsc("America/Montevideo",             "(GMT-03:00) Montevideo"),
        new Tzdsc("America/Paramaribo",             "(GMT-03:00) Paramaribo"),
        new Tzdsc("America/Recife",                 "(GMT-03:00) Recife"),
        new Tzdsc("America/Sao_Paulo",              "(GMT-03:00) Sao Paulo"),
        new Tzdsc("Antarctica/Rothera",             "(GMT-03:00) Rothera"),
        new Tzdsc("America/Noronha",                "(GMT-02:00) Noronha"),
        new Tzdsc("Atlantic/South_Georgia",         "(GMT-02:00) South Georgia"),
        new Tzdsc("America/Scoresbysund",           "(GMT-01:00) Scoresbysund"),
        new Tzdsc("Atlantic/Azores",                "(GMT-01:00) Azores"),
        new Tzdsc("Atlantic/Cape_Verde",            "(GMT-01:00) Cape Verde"),
        new Tzdsc("Africa/Abidjan",                 "(GMT+00:00) Abidjan"),
        new Tzdsc("Africa/Accra",                   "(GMT+00:00) Accra"),
        new Tzdsc("Africa/Bamako",                  "(GMT+00:00) Bamako"),
        new Tzdsc("Africa/Banjul",                  "(GMT+00:00) Banjul"),
        new Tzdsc("Africa/Bissau",                  "(GMT+00:00) Bissau"),
        new Tzdsc("Africa/Casablanca",              "(GMT+00:00) Casablanca"),
        new Tzdsc("Africa/Conakry",                 "(GMT+00:00) Conakry"),
        new Tzdsc("Africa/Dakar",                   "(GMT+00:00) Dakar"),
        new Tzdsc("Africa/El_Aaiun",                "(GMT+00:00) El Aaiun"),
        new Tzdsc("Africa/Freetown",                "(GMT+00:00) Freetown"),
        new Tzdsc("Africa/Lome",                    "(GMT+00:00) Lome"),
        new Tzdsc("Africa/Monrovia",                "(GMT+00:00) Monrovia"),
        new Tzdsc("Africa/Nouakchott",              "(GMT+00:00) Nouakchott"),
        new Tzdsc("Africa/Ouagadougou",             "(GMT+00:00) Ouagadougou"),
        new Tzdsc("Africa/Sao_Tome",                "(GMT+00:00) Sao Tome"),
        new Tzdsc("America/Danmarkshavn",           "(GMT+00:00) Danmarkshavn"),
        new Tzdsc("Atlantic/Canary",                "(GMT+00:00) Canary Islands"),
        new Tzdsc("Atlantic/Faroe",                 "(GMT+00:00) Faeroe"),
        new Tzdsc("Atlantic/Reykjavik",             "(GMT+00:00) Reykjavik"),
        new Tzdsc("Atlantic/St_Helena",             "(GMT+00:00) St Helena"),
        new Tzdsc("Etc/GMT",                        "(GMT+00:00) GMT (no daylight saving)"),
        new Tzdsc("Europe/Dublin",                  "(GMT+00:00) Dublin"),
        new Tzdsc("Europe/Lisbon",                  "(GMT+00:00) Lisbon"),
        new Tzdsc("Europe/London",                  "(GMT+00:00) London"),
        new Tzdsc("Africa/Algiers",                 "(GMT+01:00) Algiers"),
        new Tzdsc("Africa/Bangui",                  "(GMT+01:00) Bangui"),
        new Tzdsc("Africa/Brazzaville",             "(GMT+01:00) Brazzaville"),
        new Tzdsc("Africa/Ceuta",                   "(GMT+01:00) Ceuta"),
        new Tzdsc("Africa/Douala",                  "(GMT+01:00) Douala"),
        new Tzdsc("Africa/Kinshasa",                "(GMT+01:00) Kinshasa"),
        new Tzdsc("Africa/Lagos",                   "(GMT+01:00) Lagos"),
        new Tzdsc("Africa/Libreville",              "(GMT+01:00) Libreville"),
        new Tzdsc("Africa/Luanda",                  "(GMT+01:00) Luanda"),
        new Tzdsc("Africa/Malabo",                  "(GMT+01:00) Malabo"),
        new Tzdsc("Africa/Ndjamena",                "(GMT+01:00) Ndjamena"),
        new Tzdsc("Africa/Niamey",                  "(GMT+01:00) Niamey"),
        new Tzdsc("Africa/Porto-Novo",              "(GMT+01:00) Porto-Novo"),
        new Tzdsc("Africa/Tunis",                   "(GMT+01:00) Tunis"),
        new Tzdsc("Africa/Windhoek",                "(GMT+01:00) Windhoek"),
        new Tzdsc("Europe/Amsterdam",               "(GMT+01:00) Amsterdam"),
        new Tzdsc("Europe/Andorra",                 "(GMT+01:00) Andorra"),
        new Tzdsc("Europe/Belgrade",                "(GMT+01:00) Central European Time - Belgrade"),
        new Tzdsc("Europe/Berlin",                  "(GMT+01:00) Berlin"),
        new Tzdsc("Europe/Brussels",                "(GMT+01:00) Brussels"),
        new Tzdsc("Europe/Budapest",                "(GMT+01:00) Budapest"),
        new Tzdsc("Europe/Copenhagen",              "(GMT+01:00) Copenhagen"),
        new Tzdsc("Europe/Gibraltar",               "(GMT+01:00) Gibraltar"),
        new Tzdsc("Europe/Luxembourg",              "(GMT+01:00) Luxembourg"),
        new Tzdsc("Europe/Madrid",                  "(GMT+01:00) Madrid"),
        new Tzdsc("Europe/Malta",                   "(GMT+01:00) Malta"),
        new Tzdsc("Europe/Monaco",                  "(GMT+01:00) Monaco"),
        new Tzdsc("Europe/Oslo",                    "(GMT+01:00) Oslo"),
        new Tzdsc("Europe/Paris",                   "(GMT+01:00) Paris"),
        new Tzdsc("Europe/Prague",                  "(GMT+01:00) Central European Time - Prague"),
        new Tzdsc("Europe/Rome",                    "(GMT+01:00) Rome"),
        new Tzdsc("Europe/Stockholm",               "(GMT+01:00) Stockholm"),
        new Tzdsc("Europe/Tirane",                  "(GMT+01:00) Tirane"),
        new Tzdsc("Europe/Vaduz",                   "(GMT+01:00) Vaduz"),
        new Tzdsc("Europe/Vienna",                  "(GMT+01:00) Vienna"),
        new Tzdsc("Europe/Warsaw",                  "(GMT+01:00) Warsaw"),
        new Tzdsc("Europe/Zurich",                  "(GMT+01:00) Zurich"),
        new Tzdsc("Africa/Blantyre",                "(GMT+02:00) Blantyre"),
        new Tzdsc("Africa/Bujumbura",               "(GMT+02:00) Bujumbura"),
        new Tzdsc("Africa/Cairo",                   "(GMT+02:00) Cairo"),
        new Tzdsc("Africa/Gaborone",                "(GMT+02:00) Gaborone"),
        new Tzdsc("Africa/Harare",                  "(GMT+02:00) Harare"),
        new Tzdsc("Africa/Johannesburg",            "(GMT+02:00) Johannesburg"),
        new Tzdsc("Africa/Kigali",                  "(GMT+02:00) Kigali"),
        new Tzdsc("Africa/Lubumbashi",              "(GMT+02:00) Lubumbashi"),
        new Tzdsc("Africa/Lusaka",                  "(GMT+02:00) Lusaka"),
        new Tzdsc("Africa/Maputo",                  "(GMT+02:00) Maputo"),
        new Tzdsc("Africa/Maseru",                  "(GMT+02:00) Maseru"),
        new Tzdsc("Africa/Mbabane",                 "(GMT+02:00) Mbabane"),
        new Tzdsc("Africa/Tripoli",                 "(GMT+02:00) Tripoli"),
        new Tzdsc("Asia/Amman",                     "(GMT+02:00) Amman"),
        new Tzdsc("Asia/Beirut",                    "(GMT+02:00) Beirut"),
        new Tzdsc("Asia/Damascus",                  "(GMT+02:00) Damascus"),
        new Tzdsc("Asia/Gaza",                      "(GMT+02:00) Gaza"),
        new Tzdsc("Asia/Jerusalem",                 "(GMT+02:00) Jerusalem"),
        new Tzdsc("Asia/Nicosia",                   "(GMT+02:00) Nicosia"),
        new Tzdsc("Europe/Athens",                  "(GMT+02:00) Athens"),
        new Tzdsc("Europe/Bucharest",               "(GMT+02:00) Bucharest"),
        new Tzdsc("Europe/Chisinau",                "(GMT+02:00) Chisinau"),
        new Tzdsc("Europe/Helsinki",                "(GMT+02:00) Helsinki"),
        new Tzdsc("Europe/Istanbul",                "(GMT+02:00) Istanbul"),
        new Tzdsc("Europe/Kiev",                    "(GMT+02:00) Kiev"),
        new Tzdsc("Europe/Riga",                    "(GMT+02:00) Riga"),
        new Tzdsc("Europe/Sofia",                   "(GMT+02:00) Sofia"),
        new Tzdsc("Europe/Tallinn",                 "(GMT+02:00) Tallinn"),
        new Tzdsc("Europe/Vilnius",                 "(GMT+02:00) Vilnius"),
        new Tzdsc("Africa/Addis_Ababa",             "(GMT+03:00) Addis Ababa"),
        new Tzdsc("Africa/Asmara",                  "(GMT+03:00) Asmera"),
        new Tzdsc("Africa/Dar_es_Salaam",           "(GMT+03:00) Dar es Salaam"),
        new Tzdsc("Africa/Djibouti",                "(GMT+03:00) Djibouti"),
        new Tzdsc("Africa/Kampala",                 "(GMT+03:00) Kampala"),
        new Tzdsc("Africa/Khartoum",                "(GMT+03:00) Khartoum"),
        new Tzdsc("Africa/Mogadishu",               "(GMT+03:00) Mogadishu"),
        new Tzdsc("Africa/Nairobi",                 "(GMT+03:00) Nairobi"),
        new Tzdsc("Antarctica/Syowa",               "(GMT+03:00) Syowa"),
        new Tzdsc("Asia/Aden",                      "(GMT+03:00) Aden"),
        new Tzdsc("Asia/Baghdad",                   "(GMT+03:00) Baghdad"),
        new Tzdsc("Asia/Bahrain",                   "(GMT+03:00) Bahrain"),
        new Tzdsc("Asia/Kuwait",                    "(GMT+03:00) Kuwait"),
        new Tzdsc("Asia/Qatar",                     "(GMT+03:00) Qatar"),
        new Tzdsc("Asia/Riyadh",                    "(GMT+03:00) Riyadh"),
        new Tzdsc("Europe/Kaliningrad",             "(GMT+03:00) Moscow-01 - Kaliningrad"),
        new Tzdsc("Europe/Minsk",                   "(GMT+03:00) Minsk"),
        new Tzdsc("Indian/Antananarivo",            "(GMT+03:00) Antananarivo"),
        new Tzdsc("Indian/Comoro",                  "(GMT+03:00) Comoro"),
        new Tzdsc("Indian/Mayotte",                 "(GMT+03:00) Mayotte"),
        new Tzdsc("Asia/Tehran",                    "(GMT+03:30) Tehran"),
        new Tzdsc("Asia/Baku",                      "(GMT+04:00) Baku"),
        new Tzdsc("Asia/Dubai",                     "(GMT+04:00) Dubai"),
        new Tzdsc("Asia/Muscat",                    "(GMT+04:00) Muscat"),
        new Tzdsc("Asia/Tbilisi",                   "(GMT+04:00) Tbilisi"),
        new Tzdsc("Asia/Yerevan",                   "(GMT+04:00) Yerevan"),
        new Tzdsc("Europe/Moscow",                  "(GMT+04:00) Moscow+00"),
        new Tzdsc("Europe/Samara",                  "(GMT+04:00) Moscow+00 - Samara"),
        new Tzdsc("Indian/Mahe",                    "(GMT+04:00) Mahe"),
        new Tzdsc("Indian/Mauritius",               "(GMT+04:00) Mauritius"),
        new Tzdsc("Indian/Reunion",                 "(GMT+04:00) Reunion"),
        new Tzdsc("Asia/Kabul",                     "(GMT+04:30) Kabul"),
        new Tzdsc("Antarctica/Mawson",              "(GMT+05:00) Mawson"),
        new Tzdsc("Asia/Aqtau",                     "(GMT+05:00) Aqtau"),
        new Tzdsc("Asia/Aqtobe",                    "(GMT+05:00) Aqtobe"),
        new Tzdsc("Asia/Ashgabat",                  "(GMT+05:00) Ashgabat"),
        new Tzdsc("Asia/Dushanbe",                  "(GMT+05:00) Dushanbe"),
        new Tzdsc("Asia/Karachi",                   "(GMT+05:00) Karachi"),
        new Tzdsc("Asia/Tashkent",                  "(GMT+05:00) Tashkent"),
        new Tzdsc("Indian/Kerguelen",               "(GMT+05:00) Kerguelen"),
        new Tzdsc("Indian/Maldives",                "(GMT+05:00) Maldives"),
        new Tzdsc("Asia/Calcutta",                  "(GMT+05:30) India Standard Time"),
        new Tzdsc("Asia/Colombo",                   "(GMT+05:30) Colombo"),
        new Tzdsc("Asia/Katmandu",                  "(GMT+05:45) Katmandu"),
        new Tzdsc("Antarctica/Vostok",              "(GMT+06:00) Vostok"),
        new Tzdsc("Asia/Almaty",                    "(GMT+06:00) Almaty"),
        new Tzdsc("Asia/Bishkek",                   "(GMT+06:00) Bishkek"),
        new Tzdsc("Asia/Dhaka",                     "(GMT+06:00) Dhaka"),
        new Tzdsc("Asia/Thimphu",                   "(GMT+06:00) Thimphu"),
        new Tzdsc("Asia/Yekaterinburg",             "(GMT+06:00) Moscow+02 - Yekaterinburg"),
        new Tzdsc("Indian/Chagos",                  "(GMT+06:00) Chagos"),
        new Tzdsc("Asia/Rangoon",                   "(GMT+06:30) Rangoon"),
        new Tzdsc("Indian/Cocos",                   "(GMT+06:30) Cocos"),
        new Tzdsc("Antarctica/Davis",               "(GMT+07:00) Davis"),
        new Tzdsc("Asia/Bangkok",                   "(GMT+07:00) Bangkok"),
        new Tzdsc("Asia/Hovd",                      "(GMT+07:00) Hovd"),
        new Tzdsc("Asia/Jakarta",                   "(GMT+07:00) Jakarta"),
        new Tzdsc("Asia/Omsk",                      "(GMT+07:00) Moscow+03 - Omsk, Novosibirsk"),
        new Tzdsc("Asia/Phnom_Penh",                "(GMT+07:00) Phnom Penh"),
        new Tzdsc("Asia/Saigon",                    "(GMT+07:00) Hanoi"),
        new Tzdsc("Asia/Vientiane",                 "(GMT+07:00) Vientiane"),
        new Tzdsc("Indian/Christmas",               "(GMT+07:00) Christmas"),
        new Tzdsc("Antarctica/Casey",               "(GMT+08:00) Casey"),
        new Tzdsc("Asia/Brunei",                    "(GMT+08:00) Brunei"),
        new Tzdsc("Asia/Choibalsan",                "(GMT+08:00) Choibalsan"),
        new Tzdsc("Asia/Hong_Kong",                 "(GMT+08:00) Hong Kong"),
        new Tzdsc("Asia/Krasnoyarsk",               "(GMT+08:00) Moscow+04 - Krasnoyarsk"),
        new Tzdsc("Asia/Kuala_Lumpur",              "(GMT+08:00) Kuala Lumpur"),
        new Tzdsc("Asia/Macau",                     "(GMT+08:00) Macau"),
        new Tzdsc("Asia/Makassar",                  "(GMT+08:00) Makassar"),
        new Tzdsc("Asia/Manila",                    "(GMT+08:00) Manila"),
        new Tzdsc("Asia/Shanghai",                  "(GMT+08:00) China Time - Beijing"),
        new Tzdsc("Asia/Singapore",                 "(GMT+08:00) Singapore"),
        new Tzdsc("Asia/Taipei",                    "(GMT+08:00) Taipei"),
        new Tzdsc("Asia/Ulaanbaatar",               "(GMT+08:00) Ulaanbaatar"),
        new Tzdsc("Australia/Perth",                "(GMT+08:00) Western Time - Perth"),
        new Tzdsc("Asia/Dili",                      "(GMT+09:00) Dili"),
        new Tzdsc("Asia/Irkutsk",                   "(GMT+09:00) Moscow+05 - Irkutsk"),
        new Tzdsc("Asia/Jayapura",                  "(GMT+09:00) Jayapura"),
        new Tzdsc("Asia/Pyongyang",                 "(GMT+09:00) Pyongyang"),
        new Tzdsc("Asia/Seoul",                     "(GMT+09:00) Seoul"),
        new Tzdsc("Asia/Tokyo",                     "(GMT+09:00) Tokyo"),
        new Tzdsc("Pacific/Palau",                  "(GMT+09:00) Palau"),
        new Tzdsc("Australia/Adelaide",             "(GMT+09:30) Central Time - Adelaide"),
        new Tzdsc("Australia/Darwin",               "(GMT+09:30) Central Time - Darwin"),
        new Tzdsc("Antarctica/DumontDUrville",      "(GMT+10:00) Dumont D'Urville"),
        new Tzdsc("Asia/Yakutsk",                   "(GMT+10:00) Moscow+06 - Yakutsk"),
        new Tzdsc("Australia/Brisbane",             "(GMT+10:00) Eastern Time - Brisbane"),
        new Tzdsc("Australia/Hobart",               "(GMT+10:00) Eastern Time - Hobart"),
        new Tzdsc("Australia/Sydney",               "(GMT+10:00) Eastern Time - Melbourne, Sydney"),
        new Tzdsc("Pacific/Guam",                   "(GMT+10:00) Guam"),
        new Tzdsc("Pacific/Port_Moresby",           "(GMT+10:00) Port Moresby"),
        new Tzdsc("Pacific/Saipan",                 "(GMT+10:00) Saipan"),
        new Tzdsc("Pacific/Truk",                   "(GMT+10:00) Truk"),
        new Tzdsc("Asia/Vladivostok",               "(GMT+11:00) Moscow+07 - Yuzhno-Sakhalinsk"),
        new Tzdsc("Pacific/Efate",                  "(GMT+11:00) Efate"),
        new Tzdsc("Pacific/Guadalcanal",            "(GMT+11:00) Guadalcanal"),
        new Tzdsc("Pacific/Kosrae",                 "(GMT+11:00) Kosrae"),
        new Tzdsc("Pacific/Noumea",                 "(GMT+11:00) Noumea"),
        new Tzdsc("Pacific/Ponape",                 "(GMT+11:00) Ponape"),
        new Tzdsc("Pacific/Norfolk",                "(GMT+11:30) Norfolk"),
        new Tzdsc("Asia/Kamchatka",                 "(GMT+12:00) Moscow+08 - Petropavlovsk-Kamchatskiy"),
        new Tzdsc("Asia/Magadan",                   "(GMT+12:00) Moscow+08 - Magadan"),
        new Tzdsc("Pacific/Auckland",               "(GMT+12:00) Auckland"),
        new Tzdsc("Pacific/Fiji",                   "(GMT+12:00) Fiji"),
        new Tzdsc("Pacific/Funafuti",               "(GMT+12:00) Funafuti"),
        new Tzdsc("Pacific/Kwajalein",              "(GMT+12:00) Kwajalein"),
        new Tzdsc("Pacific/Majuro",                 "(GMT+12:00) Majuro"),
        new Tzdsc("Pacific/Nauru",                  "(GMT+12:00) Nauru"),
        new Tzdsc("Pacific/Tarawa",                 "(GMT+12:00) Tarawa"),
        new Tzdsc("Pacific/Wake",                   "(GMT+12:00) Wake"),
        new Tzdsc("Pacific/Wallis",                 "(GMT+12:00) Wallis"),
        new Tzdsc("Pacific/Apia",                   "(GMT+13:00) Apia"),
        new Tzdsc("Pacific/Enderbury",              "(GMT+13:00) Enderbury"),
        new Tzdsc("Pacific/Tongatapu",              "(GMT+13:00) Tongatapu"),
        new Tzdsc("Pacific/Kiritimati",             "(GMT+14:00) Kiritimati")
    };

    /**
     * Stores both strings as given, without checks or copying. Table entries must not pass null
     * for either argument, because tzdscGet calls methods on both fields of every entry it
     * reaches.
     */
    public Tzdsc(final String pTzid, final String pStDisplayName) {
        Tzid = pTzid;
        StDisplayName = pStDisplayName;
    }

    /**
     * Returns the label rather than the id, so any code that turns an entry into text shows e.g.
     * "(GMT+09:00) Tokyo" and not "Asia/Tokyo".
     */
    @Override
    public String toString() {
        return StDisplayName;
    }

    /**
     * Returns the table entry for the default time zone: first by id, then by raw offset, else
     * null, which callers must handle. The locale argument only sets the Calendar's locale and
     * does not choose the zone. The method writes no shared state and only reads the static table,
     * so repeated calls give the same entry while the default zone stays the same.
     */
    public static Tzdsc tzdscGet(final Locale pSystemLocale) {
        final Calendar GcInst;
        Tzdsc          TzdscNearest;
        Tzdsc          TzdscFit;
        String         StSearch;
        int            iTzdscNum;

        // Calendar.getInstance(Locale) takes the default time zone. Both searches below read this
        // one instance, so the id test and the offset test describe the same zone.
        GcInst          = Calendar.getInstance(pSystemLocale);
        // Null means "not found yet"; if both loops fail it stays null and is returned that way.
        TzdscNearest    = null;
        // Linear scan in array order that stops at the first id match, so a duplicated id would
        // always resolve to its earlier entry. For example, a default zone of "Europe/Paris" stops
        // at the Paris entry.
        for (Tzdsc Tzdsc : EntzdscSupported) {
            // The loop variable has the same name as the class, so inside the loop "Tzdsc" means
            // the current element, and Tzdsc.Tzid reads that entry's id. Because the comparison
            // ignores case, an id reported as "europe/paris" would still match.
            if(Tzdsc.Tzid.equalsIgnoreCase(GcInst.getTimeZone().getID())) {
                 TzdscNearest     = Tzdsc;
                 break;
            }
        }
        // No exact id match: fall back to the first entry with the same raw offset, e.g. "(GMT+01:00)"
        if(TzdscNearest == null) {
            // The prefix copies the labels' opening "(GMT" exactly, so only labels in that precise
            // shape can match.
            StSearch   = "(GMT";
            // ZONE_OFFSET is the raw offset in milliseconds, with daylight saving left out.
            // Dividing by 60000 milliseconds per minute gives whole minutes. For a +01:00 zone in
            // summer the raw value is still 3600000, which gives 60, so the search is for "+01:00"
            // and not "+02:00". That agrees with labels such as "(GMT+01:00) Berlin", which carry
            // the standard offset.
            iTzdscNum  = GcInst.get(Calendar.ZONE_OFFSET) / 60000;
            // Zero counts as positive, so a zero offset gives "(GMT+00:00)", the form the table
            // uses; the code never builds "-00:00".
            StSearch  += (iTzdscNum >= 0) ? "+" : "-";
            // Hours come from the absolute minute count, so no minus sign reaches the digits. For
            // -210 minutes, abs gives 210 and 210 / 60 = 3, which formats as "03". Locale.US keeps
            // the digits ASCII, so they match the labels even when the default locale would print
            // other digit shapes.
            StSearch  += String.format(Locale.US, "%02d", Math.abs(iTzdscNum) / 60);
            StSearch  += ':';
            // Minutes are the remainder of the absolute value: 210 % 60 = 30 gives "30", so -210
            // becomes "(GMT-03:30)", which matches the St. Johns entry. A raw offset of +345
            // minutes gives 345 / 60 = 5 and 345 % 60 = 45, so the prefix is "(GMT+05:45)" and the
            // Katmandu entry is chosen.
            StSearch  += String.format(Locale.US, "%02d", Math.abs(iTzdscNum) % 60);
            // The closing parenthesis ends the offset text, so a full prefix looks like
            // "(GMT+01:00)" and the whole offset token must match, not just its start.
            StSearch  += ')';

            // Returns the first label in array order that starts with the built prefix. A +01:00
            // zone whose id is not in the table therefore gets Africa/Algiers, the first +01:00
            // entry, and not a European one further down.
            for (Tzdsc Tzdsc : EntzdscSupported) {
                if(Tzdsc.StDisplayName.startsWith(StSearch)) {
                    TzdscNearest   = Tzdsc;
                    break;
                }
            }
        }
        // The result is the exact id match, or else the first offset match, or null when no label
        // carries the zone's raw offset.
        return TzdscNearest;
    }

}
