/*
 * AutoValue-generated immutable value holding a token string plus its creation and expiration
 * times.
 */
package app.installation;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AuthToken {
    public abstract String getToken();

    public abstract long getCreationTime();

    public abstract long getExpirationTime();
}
