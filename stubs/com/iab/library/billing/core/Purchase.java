// Stand-in for the billing helper library's purchase (com.iab.library.billing.core, not served); the stand-in
// IabHelper never makes one.
package com.iab.library.billing.core;

public class Purchase {
}
