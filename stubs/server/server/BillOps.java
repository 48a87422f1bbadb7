// Stand-in backend: the operations of one group of screens (see Backend).
package server;

final class BillOps {
    static void register(Backend b) {
    }
}
