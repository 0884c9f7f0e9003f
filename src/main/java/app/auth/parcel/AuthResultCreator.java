/*
 * Rebuilds one of three types from a Parcel, and the kind fixed at construction chooses which: 0
 * gives an IdToken, 1 a SaveAccountLinkingTokenResult, and any other value a zbu. Each branch
 * reads an object header to get the end position, then walks field headers up to that end. It
 * keeps the fields it knows, skips the rest and builds the object. newArray follows the same kind
 * mapping, so the two methods must be changed together.
 */
package app.auth.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.IdToken;
import com.google.android.gms.auth.api.identity.SaveAccountLinkingTokenResult;
import com.google.android.gms.internal.auth_api.zbu;

import safeparcel.SafeParcelReader;

/**
 * Common concrete {@link Parcelable.Creator} implementation for auth API types, chosen by {@code kind}.
 */
public final class AuthResultCreator implements Parcelable.Creator {
    /**
     * Selects the branch in both createFromParcel and newArray; because it is final, one instance
     * always produces the same type.
     */
    public final int kind;

    public AuthResultCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch(kind) {
            case 0: {
                String token = null;
                String azp = null;
                // Field ids are compared after casting the field header to char, which keeps only
                // its low 16 bits. A field missing from the parcel leaves its variable null, and
                // the object is still built with that null.
                int safeParcelStart = SafeParcelReader.validateObjectHeader(parcel);
                while(parcel.dataPosition() < safeParcelStart) {
                    int field = parcel.readInt();
                    switch((char)field) {
                        case 1: {
                            // Id 1 fills azp and id 2 fills token, while the IdToken constructor
                            // takes azp first; keep that pairing if ids are added.
                            azp = SafeParcelReader.createString(parcel, field);
                            break;
                        }
                        case 2: {
                            token = SafeParcelReader.createString(parcel, field);
                            break;
                        }
                        default: {
                            // Unrecognised ids are skipped rather than rejected, so a parcel
                            // carrying extra fields still decodes.
                            SafeParcelReader.skipUnknownField(parcel, field);
                            break;
                        }
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, safeParcelStart);
                return new IdToken(azp, token);
            }
            case 1: {
                int safeParcelStart = SafeParcelReader.validateObjectHeader(parcel);
                PendingIntent pendingIntent = null;
                while(parcel.dataPosition() < safeParcelStart) {
                    int field = parcel.readInt();
                    switch((char)field) {
                        case 1: {
                            pendingIntent = (PendingIntent)SafeParcelReader.createParcelable(parcel, field, PendingIntent.CREATOR);
                            break;
                        }
                        default: {
                            SafeParcelReader.skipUnknownField(parcel, field);
                            break;
                        }
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, safeParcelStart);
                return new SaveAccountLinkingTokenResult(pendingIntent);
            }
            // Every kind other than 0 and 1, negative values included, lands here and builds a zbu
            // from a nested Credential.
            default: {
                int safeParcelStart = SafeParcelReader.validateObjectHeader(parcel);
                Credential credential = null;
                while(parcel.dataPosition() < safeParcelStart) {
                    int field = parcel.readInt();
                    switch((char)field) {
                        case 1: {
                            credential = (Credential)SafeParcelReader.createParcelable(parcel, field, Credential.CREATOR);
                            break;
                        }
                        default: {
                            SafeParcelReader.skipUnknownField(parcel, field);
                            break;
                        }
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, safeParcelStart);
                return new zbu(credential);
            }
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch(kind) {
            case 0: {
                return new IdToken[size];
            }
            case 1: {
                return new SaveAccountLinkingTokenResult[size];
            }
            default: {
                return new zbu[size];
            }
        }
    }
}
