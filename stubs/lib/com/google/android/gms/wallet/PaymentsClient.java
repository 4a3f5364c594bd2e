// Stand-in for com.google.android.gms.wallet.PaymentsClient (play-services-wallet, not served).
// Billing stand-in: the app only keeps a reference to one.
package com.google.android.gms.wallet;

public class PaymentsClient {
}
