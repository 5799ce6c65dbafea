package cl.altaro.countrycodepicker;

/**
 * A country of the phone code picker. toString() is its dial code without the "+", e.g. "56".
 */
public class Country {

    private final String nameCode;
    private final String phoneCode;
    private final String name;
    private final int countryFlag;

    /**
     * nameCode is the ISO 3166 code ("cl"), countryFlag a drawable id or 0 when there is no flag.
     */
    public Country(String nameCode, String phoneCode, String name, int countryFlag) {
        this.nameCode = nameCode;
        this.phoneCode = phoneCode;
        this.name = name;
        this.countryFlag = countryFlag;
    }

    public String getNameCode() {
        return nameCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getName() {
        return name;
    }

    public int getCountryFlag() {
        return countryFlag;
    }

    @Override
    public String toString() {
        return phoneCode;
    }
}
