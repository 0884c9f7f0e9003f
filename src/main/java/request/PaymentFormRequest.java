package request;

import app.result.TaskRequest;

/**
 * The argument of the signed form request (the form is built from PaymentConfig), and the web screen's redirect
 * flag interceptNavigation: true while navigations go to the controller, which catches the redirect URLs; false when the next
 * navigation only shows the result.
 */
public final class PaymentFormRequest implements TaskRequest {
    public static boolean interceptNavigation;
}
