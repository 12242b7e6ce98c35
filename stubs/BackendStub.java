// Stand-in for the club's backend, which can't be reached here: answers
// GET /backend/catraca/informacoesPessoa with the contents of FILE, read anew on each request,
// and 404 elsewhere. Run: java stubs/BackendStub.java PORT FILE
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class BackendStub {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            boolean caminho = exchange.getRequestMethod().equals("GET")
                    && exchange.getRequestURI().getPath().equals("/backend/catraca/informacoesPessoa");
            byte[] corpo = caminho ? Files.readAllBytes(Paths.get(args[1])) : new byte[0];
            exchange.sendResponseHeaders(caminho ? 200 : 404, caminho ? corpo.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(corpo);
            }
        });
        server.start();
        System.out.println("Backend stand-in em http://localhost:" + args[0] + "/backend/catraca/informacoesPessoa");
    }
}
