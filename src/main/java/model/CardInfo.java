package model;

// Card identity read by CardSession.readCardInfo(): the serial number (little-endian UID).
public final class CardInfo {
    private long serial;
    public void setSerial(long s) { serial = s; }
    public long getSerial() { return serial; }
}
