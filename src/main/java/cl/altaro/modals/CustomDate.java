package cl.altaro.modals;

/**
 * One day offered in the delivery-time picker: its name for Arabic and for English screens and
 * its Calendar.DAY_OF_WEEK number.
 */
public class CustomDate {

    private String nameAr;
    private String nameEn;
    private int dateNumber;

    public CustomDate(String nameAr, String nameEn, int dateNumber) {
        this.nameAr = nameAr;
        this.nameEn = nameEn;
        this.dateNumber = dateNumber;
    }

    public String getNameAr() {
        return nameAr;
    }

    public String getNameEn() {
        return nameEn;
    }

    public int getDateNumber() {
        return dateNumber;
    }
}
