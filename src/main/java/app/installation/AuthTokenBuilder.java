/*
 * AutoValue builder type declared with no setters or build method.
 */
package app.installation;

import com.google.auto.value.AutoValue;

@AutoValue.Builder
public abstract class AuthTokenBuilder {
}
