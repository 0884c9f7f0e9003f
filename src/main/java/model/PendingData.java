package model;

// Data of an operation left pending at start (TranserActivity.pendingData; only tested for null).
public final class PendingData {
}
