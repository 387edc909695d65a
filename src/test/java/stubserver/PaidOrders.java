package stubserver;

/** Test-only: marks a pay order paid, as a wallet's payment notice to the backend would (no wallet runs here). */
public final class PaidOrders {
    private PaidOrders() {
    }

    public static void pay(String orderNo) {
        synchronized (StubServer.LOCK) {
            Backend.Order o = StubServer.backend.orders.get(orderNo);
            if (o != null) o.paid = true;
        }
    }
}
