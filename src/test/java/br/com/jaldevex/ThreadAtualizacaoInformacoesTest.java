/*
 * Runs ThreadAtualizacaoInformacoes against a local HTTP server and checks the seven tables
 * through the repositories. The server starts once for the class and reads the static json field
 * on every request, so a test changes the answer by assigning json before a pass. Each test first
 * empties the tables and resets the request counter. passagem forces the Joda local hour to 0,
 * creates the thread and polls the database until a condition holds, and some tests chain several
 * passes on the same tables.
 */
package br.com.jaldevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.jaldevex.model.Catraca;
import br.com.jaldevex.model.CatracaParametros;
import br.com.jaldevex.model.ExameFisico;
import br.com.jaldevex.model.ExameMedico;
import br.com.jaldevex.model.LancamentoConta;
import br.com.jaldevex.model.Pessoa;
import br.com.jaldevex.model.Usuario;
import br.com.jaldevex.repository.CatracaParametrosRepository;
import br.com.jaldevex.repository.CatracaRepository;
import br.com.jaldevex.repository.ExameFisicoRepository;
import br.com.jaldevex.repository.ExameMedicoRepository;
import br.com.jaldevex.repository.LancamentoContaRepository;
import br.com.jaldevex.repository.PessoaRepository;
import br.com.jaldevex.repository.UsuarioRepository;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ThreadAtualizacaoInformacoesTest {

    /**
     * Kept apart with a leading comma, so a later replace can drop the second person and still
     * leave valid JSON.
     */
    private static final String PESSOA_2 = ",{'id':2,'nome':'Bruno','barcode':7891234567890,'rfid':55,'biometria':null,'cpf':null}";
    /**
     * The same approach for the second account entry, the one that has a payment date.
     */
    private static final String LANCAMENTO_2 = ",{'id':2,'pessoa_id':2,'data_vencimento':'2026-11-10','data_pagamento':'2026-11-09'}";
    /**
     * Removing this from the feed also removes catraca_parametros id 2, which is nested inside it.
     */
    private static final String CATRACA_2 = ",{'id':2,'descricao':'Saida','ip':'127.0.0.1','tempo_bloqueio':3,"
            + "'catraca_parametros':[{'id':2,'catraca_parametros_catraca':{'catraca_id':2,'parametro_catraca':1}}]}";
    /**
     * Written with single quotes, which the server turns into double quotes. The five
     * person-related lists are nested twice, [[...]], while catracas is one flat list whose
     * entries carry their own parameters.
     */
    private static final String JSON = "{'pessoas':[[{'id':1,'nome':'Ana','barcode':'','rfid':null,'biometria':7,'cpf':'123.456.789-01'}" + PESSOA_2 + "]],"
            + "'usuarios':[[{'id':1,'pessoa_id':1,'tipo_usuario':'socio'}]],"
            + "'exames_fisico':[[{'id':1,'pessoa_id':1,'data_validade':'2027-01-31'}]],"
            + "'exames_medico':[[{'id':1,'pessoa_id':1,'data_validade':'2027-02-28'}]],"
            + "'lancamentos':[[{'id':1,'pessoa_id':1,'data_vencimento':'2026-12-10','data_pagamento':null}" + LANCAMENTO_2 + "]],"
            + "'catracas':[{'id':1,'descricao':'Entrada','ip':'null','tempo_bloqueio':5,"
            + "'catraca_parametros':[{'id':1,'catraca_parametros_catraca':{'catraca_id':1,'parametro_catraca':3}}]}" + CATRACA_2 + "]}";

    /**
     * Written by the test thread and read by the server's handler thread; volatile makes each new
     * value visible there.
     */
    private static volatile String json;
    /**
     * Counts the requests the server has received.
     */
    private static final AtomicInteger pedidos = new AtomicInteger();
    private final ConexaoBD connect = new ConexaoBD();

    @BeforeClass
    public static void iniciarBackend() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for backend.url.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            pedidos.incrementAndGet();
            byte[] corpo = json == null ? new byte[0] : json.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
            // A null json gives status 500 with an empty body; otherwise the status is 200 with
            // the exact byte length.
            exchange.sendResponseHeaders(json == null ? 500 : 200, corpo.length);
            exchange.getResponseBody().write(corpo);
            exchange.close();
        });
        server.start();
        // Set once, before any test creates the thread. The address ends with an empty t= query
        // value.
        System.setProperty("backend.url", "http://localhost:" + server.getAddress().getPort() + "/backend/catraca/informacoesPessoa?t=");
    }

    @Before
    public void limparTabelas() throws Exception {
        connect.conexao();
        for (String tabela : new String[]{"pessoa", "usuario", "exame_fisico", "exame_medico", "lancamento_conta", "catraca", "catraca_parametros"}) {
            connect.preparar("DELETE FROM " + tabela).executeUpdate();
        }
        // Two tests read this count, so it must start at 0.
        pedidos.set(0);
    }

    /** Põe a hora local do Joda em {@code hora}, que é o que decide se uma passagem roda. */
    private static void horaLocal(int hora) {
        // The offset is the target hour minus the current UTC hour. For example, UTC 15 and hora 0
        // give -15, so Joda's local hour becomes 0; UTC 3 and hora 12 give +9. Any hora from 0 to
        // 23 stays within the -23..+23 range that forOffsetHours accepts.
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(hora - new DateTime(DateTimeZone.UTC).getHourOfDay()));
    }

    private static void esperar(Callable<Boolean> condicao) throws Exception {
        // Polls every 200 ms for up to 30 s. The condition is checked first, so a condition that
        // is already true returns at once.
        long limite = System.currentTimeMillis() + 30000;
        while (!condicao.call()) {
            assertTrue("a passagem não terminou a tempo", System.currentTimeMillis() < limite);
            Thread.sleep(200);
        }
    }

    private void passagem(String conteudo, Callable<Boolean> fim) throws Exception {
        horaLocal(0);
        json = conteudo;
        // It is only constructed; the tests rely on construction alone to start the work in the
        // background.
        new ThreadAtualizacaoInformacoes();
        esperar(fim);
    }

    @Test
    public void primeiraPassagemPreencheAsSeteTabelas() throws Exception {
        // Two catraca_parametros rows are taken as the sign that the whole pass has finished.
        passagem(JSON, () -> new CatracaParametrosRepository().todos(connect).size() == 2);

        // The expected conversions are: the empty barcode and the null cpf are stored as 0, a null
        // rfid or biometria reads back as 0, and cpf 123.456.789-01 keeps its eleven digits.
        assertEquals(Arrays.asList(new Pessoa(1, "Ana", BigDecimal.ZERO, 0, 7, new BigDecimal("12345678901")),
                new Pessoa(2, "Bruno", new BigDecimal("7891234567890"), 55, 0, BigDecimal.ZERO)), new PessoaRepository().todos(connect));
        assertEquals(Arrays.asList(new Usuario(1, 1, "socio")), new UsuarioRepository().todos(connect));
        assertEquals(Arrays.asList(new ExameFisico(1, 1, new LocalDate(2027, 1, 31))), new ExameFisicoRepository().todos(connect));
        assertEquals(Arrays.asList(new ExameMedico(1, 1, new LocalDate(2027, 2, 28))), new ExameMedicoRepository().todos(connect));
        assertEquals(Arrays.asList(new LancamentoConta(1, 1, new LocalDate(2026, 12, 10), null),
                new LancamentoConta(2, 2, new LocalDate(2026, 11, 10), new LocalDate(2026, 11, 9))), new LancamentoContaRepository().todos(connect));
        assertEquals(Arrays.asList(new Catraca(1, "Entrada", "000.000.000.000", "Offline", 5),
                new Catraca(2, "Saida", "127.0.0.1", "Offline", 3)), new CatracaRepository().todos(connect));
        assertEquals(Arrays.asList(new CatracaParametros(1, 1, 3), new CatracaParametros(2, 2, 1)), new CatracaParametrosRepository().todos(connect));
    }

    @Test
    public void passagensSeguintesAlteramERemovem() throws Exception {
        passagem(JSON, () -> new CatracaParametrosRepository().todos(connect).size() == 2);
        String alterado = JSON.replace("'Ana'", "'Ana Paula'").replace("2027-02-28", "2027-08-31")
                .replace("'data_pagamento':null", "'data_pagamento':'2026-12-11'").replace("'Entrada'", "'Entrada principal'")
                .replace("'parametro_catraca':3", "'parametro_catraca':4");
        // Waits for the new parameter value, then checks that the other edits reached their rows.
        passagem(alterado, () -> new CatracaParametrosRepository().todos(connect).contains(new CatracaParametros(1, 1, 4)));

        assertTrue(new PessoaRepository().todos(connect).contains(new Pessoa(1, "Ana Paula", BigDecimal.ZERO, 0, 7, new BigDecimal("12345678901"))));
        assertEquals(Arrays.asList(new ExameMedico(1, 1, new LocalDate(2027, 8, 31))), new ExameMedicoRepository().todos(connect));
        assertTrue(new LancamentoContaRepository().todos(connect).contains(
                new LancamentoConta(1, 1, new LocalDate(2026, 12, 10), new LocalDate(2026, 12, 11))));
        assertTrue(new CatracaRepository().todos(connect).contains(new Catraca(1, "Entrada principal", "000.000.000.000", "Offline", 5)));

        // The third pass drops the second person, entry and catraca from the feed. The test
        // expects their rows to be deleted, along with the parameter row of catraca 2.
        passagem(alterado.replace(PESSOA_2, "").replace(LANCAMENTO_2, "").replace(CATRACA_2, ""),
                () -> new CatracaRepository().todos(connect).size() == 1);
        assertEquals(1, new PessoaRepository().todos(connect).size());
        assertEquals(1, new LancamentoContaRepository().todos(connect).size());
        assertEquals(Arrays.asList(new CatracaParametros(1, 1, 4)), new CatracaParametrosRepository().todos(connect));
        assertEquals(Arrays.asList(new Catraca(1, "Entrada principal", "000.000.000.000", "Offline", 5)), new CatracaRepository().todos(connect));
    }

    @Test
    public void erroDoBackendNaoEncerraAThread() throws Exception {
        // Counted before the pass, so threads still alive from earlier tests are not attributed to
        // this one.
        long antes = threadsDeAtualizacao();
        passagem(null, () -> pedidos.get() == 1);
        Thread.sleep(1000);
        assertEquals(antes + 1, threadsDeAtualizacao());
    }

    private static long threadsDeAtualizacao() {
        // A thread counts if any of its frames comes from a class whose name starts with the
        // ThreadAtualizacaoInformacoes name, which includes its nested classes.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(e -> e.getClassName().startsWith(ThreadAtualizacaoInformacoes.class.getName()))).count();
    }

    @Test
    public void foraDaHoraZeroNadaBusca() throws Exception {
        horaLocal(12);
        json = JSON;
        new ThreadAtualizacaoInformacoes();
        // A fixed wait, because with no pass there is no condition to poll for.
        Thread.sleep(2000);
        assertEquals(0, pedidos.get());
        assertTrue(new PessoaRepository().todos(connect).isEmpty());
    }
}
