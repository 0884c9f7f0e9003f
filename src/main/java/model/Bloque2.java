package model;

// Item of TranserActivity.externalList (external list write); list type 2 = transport list ("LGTR_").
public final class Bloque2 {
    private final int listType;
    public Bloque2(int listType) { this.listType = listType; }
    public int getListType() { return listType; }
}
