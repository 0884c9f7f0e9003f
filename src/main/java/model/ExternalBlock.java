package model;

// One block to write on the external card: 16 data bytes (view order) and the block number.
public final class ExternalBlock {
    private final byte[] data;
    private final int block;
    public ExternalBlock(byte[] data, int block) { this.data = data; this.block = block; }
    public byte[] getData() { return data; }
    public int getBlockNumber() { return block; }
    public String getLabel() { return "Bloque " + block; }
}
