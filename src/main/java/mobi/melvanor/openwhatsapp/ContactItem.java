/*
 * Holds one stored number with its database id and note as a plain mutable value.
 */
package mobi.melvanor.openwhatsapp;

/**
 * One saved number with its database id and note.
 */
public class ContactItem {
    private int id;
    private String number;
    private String note;

    public ContactItem() {
    }

    public ContactItem(int id, String number, String note) {
        this.id = id;
        this.number = number;
        this.note = note;
    }

    /**
     * Leaves id at 0 for an item not yet inserted. The database tests build items this way before
     * insertNumber.
     */
    public ContactItem(String number, String note) {
        this.number = number;
        this.note = note;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
