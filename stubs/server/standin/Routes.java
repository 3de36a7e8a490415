package standin;

/** The stand-in server's endpoints, one routes class per area. */
final class Routes {
    private Routes() {
    }

    static void registerAll(StandInServer server) {
        ImRoutes.register(server);
    }
}
