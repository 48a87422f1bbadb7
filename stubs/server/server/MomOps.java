// Stand-in backend: the operations of one group of screens (see Backend).
package server;

final class MomOps {
    static void register(Backend b) {
    }
}
