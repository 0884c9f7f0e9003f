package model;

import java.util.ArrayList;

// Item of TranserActivity.externalList: a list waiting for the card (reply 34): type (2 = transport list, "LGTR_"), keys B and its blocks (ExternalBlock).
public final class ExternalList {
    private final int listType;
    private final byte[] keys;
    private final ArrayList blocks;
    public ExternalList(int listType, byte[] keys, ArrayList blocks) { this.listType = listType; this.keys = keys; this.blocks = blocks; }
    public int getListType() { return listType; }
    public byte[] getKeys() { return keys; }
    public ArrayList getBlocks() { return blocks; }
}
