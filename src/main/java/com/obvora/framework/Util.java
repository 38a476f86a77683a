package com.obvora.framework;

public class Util {
	/**
	 * Two-letter country codes in the order of GameScreen.setCountryName's list; "--" marks a
	 * slot that no code selects.
	 */
	private static final String COUNTRY_SLOTS = "----ALDZASADAOAIAQAG--ARAMAW--AUATAZBSBHBDBBBYBEBZBJBMBTBOBABWBRBNBGBFBIKHCMCACV" +
			"--KYCFTDCLCN--CO--KMCGCDCKCRCIHRCUCYCZDKDJDMDO--ECEGSV--GQEREEETEUFOFJFIFRGAGMGE" +
			"DEGHGIGRGDGUGTGNGWGYHTHNHKHUISINIDIRIQIE--ILITJMJPJEJOKZKEKIKWKGLALVLBLSLRLYLILT" +
			"LUMOMKMGMWMYMVMLMTMHMRMUMXFMMDMCMNMEMSMAMZMMNA--NRNP--NLNZNINENGKP----NO--OM--PK" +
			"PWPSPAPGPYPEPHPLPTPRQA--RORURWLCWSSMSTSA--SNRSSCSLSGSKSISB--SOZAKRESLKKNVCSDSRSZ" +
			"SECHSYPFTWTJTZTHTLTGTOTTTNTRTMTCTVUGUAAEGB--USUYUZVUVAVEVNVGVIGLEHYEZMZWAF";

	/**
	 * The slot of a country code such as "KR" in the country list, 0 (United Nations) when it is
	 * unknown.
	 */
	public static int iGetHashCode(String country) {
		if (country == null || country.length() != 2) return 0;
		String code = country.toUpperCase(java.util.Locale.ROOT);
		for (int i = 0; i + 2 <= COUNTRY_SLOTS.length(); i += 2) {
			if (COUNTRY_SLOTS.regionMatches(i, code, 0, 2)) return i / 2;
		}
		return 0;
	}
}
