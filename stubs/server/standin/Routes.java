package standin;

/** The stand-in server's endpoints, one routes class per area. */
final class Routes {
    private Routes() {
    }

    static void registerAll(StandInServer server) {
        OaRoutes.register(server);
        SignRoutes.register(server);
        IotRoutes.register(server);
        MailRoutes.register(server);
        OaWorkRoutes.register(server);
        ImRoutes.register(server);
        OaHomeRoutes.register(server);
    }
}
