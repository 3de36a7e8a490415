package standin;

/** The stand-in server's endpoints, one routes class per area. */
final class Routes {
    private Routes() {
    }

    static void registerAll(StandInServer server) {
        SignRoutes.register(server);
        IotRoutes.register(server);
        OaRoutes.register(server);
        OaHomeRoutes.register(server);
    }
}
