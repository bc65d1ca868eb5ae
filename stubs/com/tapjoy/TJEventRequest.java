// Stand-in for the Tapjoy SDK's event action request.
package com.tapjoy;

public class TJEventRequest {
}
