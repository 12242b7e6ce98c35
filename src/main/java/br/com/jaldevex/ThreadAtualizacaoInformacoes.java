/*
 * Keeps the local database in step with a backend. A background thread, started by the
 * constructor, wakes about every 16 minutes and, only during hour 0, fetches a JSON reply over
 * HTTP GET. Each line of the reply is parsed as one object, and its arrays go in a fixed order to
 * the atualizaCadastros methods for people, users, physical exams, medical exams, account entries
 * and turnstiles. All of them share the one ConexaoBD opened when the thread starts. Each method
 * reads the current rows, inserts records with new ids and updates records whose id exists but
 * whose content differs; some also delete rows the backend no longer returns.
 */
package br.com.jaldevex;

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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields: all state lives in the thread's local variables and in the database.
 */
public class ThreadAtualizacaoInformacoes {

    /**
     * Construction starts the sync thread and returns at once, so each instance created adds
     * another independent thread.
     */
    public ThreadAtualizacaoInformacoes() {
        thread();
    }

    private void thread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // One connection is opened before the loop and reused by every pass and every
                    // method; it is never reopened inside the loop.
                    ConexaoBD connect = new ConexaoBD();
                    connect.conexao();
                    do {
                        try {
                            // Work happens only while the local hour is 0. With the sleep of
                            // 999999 ms below, about 16 min 40 s, the midnight hour usually sees
                            // three or four passes, for example at 00:05, 00:21:40, 00:38:20 and
                            // 00:55 if each pass takes little time.
                            if (LocalDateTime.now().getHourOfDay() == 0) {
                                System.out.println("Thread Atualização");
                                // The address comes from the backend.url system property when it
                                // is set, otherwise from a built-in default, and a fixed token
                                // suffix is appended to either one.
                                URL url = new URL(System.getProperty("backend.url", "https://clube.example/backend/catraca/informacoesPessoa?e=clubeexemplo&t=Baer%20")
                                        + "YOUR_API_TOKEN");
                                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                                httpURLConnection.setRequestMethod("GET");
                                String line = "";
                                // Only status 502 is skipped quietly. Any other error status reaches
                                // getInputStream, whose IOException skips this pass.
                                if (httpURLConnection.getResponseCode() != 502) {
                                    InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
                                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                                    // Each response line must be a complete JSON object on its
                                    // own, because the JSONObject constructor parses one line at a
                                    // time.
                                    while ((line = bufferedReader.readLine()) != null) {
                                        JSONObject obj = new JSONObject(line);
                                   
                                        // The order is fixed: people first, then records that
                                        // carry a pessoa_id, then turnstiles. Each call reloads
                                        // its own table, so it sees the writes of the calls before
                                        // it.
                                        atualizaCadastrosPessoa(obj.getJSONArray("pessoas"), connect);
                                        atualizaCadastrosUsuario(obj.getJSONArray("usuarios"), connect);
                                        atualizaCadastrosExameFisico(obj.getJSONArray("exames_fisico"), connect);
                                        atualizaCadastrosExameMedico(obj.getJSONArray("exames_medico"), connect);
                                        atualizaCadastrosLancamentoConta(obj.getJSONArray("lancamentos"), connect);
                                        atualizaCadastrosCatraca(obj.getJSONArray("catracas"), connect);


                                    }
                                    bufferedReader.close();
                                }

                            } else {

                                // Printed on every idle wake-up, so about three or four lines
                                // appear for each hour outside the update hour.
                                System.out.println("Fora do horário de atualização hora atual: " + LocalDateTime.now().getHourOfDay());
                           
                            }
                        } catch (IOException ex) {
                            // An IOException from the connection or the read only skips this pass;
                            // control falls through to the sleep, and the loop goes on.
                            System.out.println("Sem resposta do servidor, backend não alcançado");
                            Logger.getLogger(ThreadAtualizacaoInformacoes.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        // The sleep follows every pass, including idle and failed ones, so checks
                        // repeat about every 16 min 40 s whatever the outcome.
                        Thread.sleep(999999);
                        
                    } while (true);
                } catch (ParseException | InterruptedException ex) {
                    // A ParseException or an interruption leaves the do-while loop, so the thread
                    // ends and no more syncs happen until a new instance is created.
                    System.out.println("Sem resposta do servidor, backend não alcançado");
                    Logger.getLogger(ThreadAtualizacaoInformacoes.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }).start();

    }

    /**
     * Atualiza os cadastros de pessoas
     * 
     * @param arr Lista de cadastrados no servidor (backend)
     * @param connect Conexão de banco
     * 
     */
    private void atualizaCadastrosPessoa(JSONArray arr, ConexaoBD connect) {
        // The pessoas value is an array whose first element holds the actual list; only that
        // element is read.
        arr = arr.getJSONArray(0);
        PessoaRepository pessoaRepository = new PessoaRepository();
        try {
            List<Pessoa> pessoasBanco = pessoaRepository.todos(connect);
            List<Pessoa> pessoasRetornoApi = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                // Optional identifiers default to zero when the backend sends JSON null or an
                // empty string, so a person without a barcode is stored with 0.
                BigDecimal barcode = BigDecimal.ZERO;
                Integer rfid = 0;
                Integer biometria = 0;
                BigDecimal cpf = BigDecimal.ZERO;
                
                // org.json represents JSON null as JSONObject.NULL, whose equals(null) is true, so
                // this test catches null values; a missing key makes get throw JSONException
                // instead.
                if (!arr.getJSONObject(i).get("barcode").equals(null) && !arr.getJSONObject(i).get("barcode").equals("")) {
                    System.out.println("Processando BARCODE...");
                    barcode = arr.getJSONObject(i).getBigDecimal("barcode");
                }
                if (!arr.getJSONObject(i).get("rfid").equals(null) && !arr.getJSONObject(i).get("rfid").equals("")) {
                    System.out.println("Processando RFID...");
                    System.out.println(arr.getJSONObject(i).getInt("rfid"));
                    rfid = arr.getJSONObject(i).getInt("rfid");
                }
                if (!arr.getJSONObject(i).get("biometria").equals(null) && !arr.getJSONObject(i).get("biometria").equals("")) {
                    System.out.println("Processando Biometria...");
                    biometria = arr.getJSONObject(i).getInt("biometria");
                }
               if (!arr.getJSONObject(i).get("cpf").equals(null) && !arr.getJSONObject(i).get("cpf").equals("")) {
                    String cpfString = arr.getJSONObject(i).getString("cpf");
                    System.out.println("Processando CPF ...");
                    // CPF punctuation is stripped before conversion, so "123.456.789-09" becomes
                    // 12345678909; any other non-digit left over makes the BigDecimal constructor
                    // throw NumberFormatException.
                    cpf = new BigDecimal(cpfString.replace(".", "").replace("-", ""));
                }
                Pessoa pessoa
                        = new Pessoa(
                                arr.getJSONObject(i).getInt("id"),
                                arr.getJSONObject(i).getString("nome"),
                                barcode,
                                rfid,
                                biometria,
                                cpf
                        );
                // Every API record is collected here to decide deletions after the loop.
                pessoasRetornoApi.add(pessoa);
                // contains relies on Pessoa.equals; a record equal to a stored one needs no write.
                if (!pessoasBanco.contains(pessoa)) {
                    Boolean temId = false;
                    // Otherwise a stored row with the same id is updated, and if none has that id
                    // the record is inserted. The list is the snapshot read above, so it does not
                    // reflect writes made in this loop.
                    for (Pessoa p : pessoasBanco) {
                        if (p.getId().equals(pessoa.getId())) {
                            temId = true;
                            pessoaRepository.alterar(pessoa, connect);
                        }
                    }
                    if (!temId) {
                        pessoaRepository.salvar(pessoa, connect);
                    }
                }

            }
            // Deletion runs only when every API record already equalled a stored one, which means
            // this pass wrote nothing. For example, stored {A, B} and API {A} deletes B; stored
            // {A, B} and API {A changed} only updates A, and B is removed on a later pass.
            if (pessoasBanco.containsAll(pessoasRetornoApi)) {
                for (Pessoa pessoab : pessoasBanco) {
                    if (!pessoasRetornoApi.contains(pessoab)) {
                        pessoaRepository.excluir(pessoab, connect);
                    }
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(ThreadAtualizacaoInformacoes.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Atualiza os cadastros de usuários
     * 
     * @param arr Lista de cadastrados no servidor (backend)
     * @param connect Conexão com o banco de dados
     * 
     */
    private void atualizaCadastrosUsuario(JSONArray arr, ConexaoBD connect) {
        // As with pessoas, only the first inner array is read.
        arr = arr.getJSONArray(0);
        UsuarioRepository usuarioRepository = new UsuarioRepository();
        try {
            List<Usuario> usuariosBanco = usuarioRepository.todos(connect);
            for (int i = 0; i < arr.length(); i++) {
                // Users get the same equals-then-id insert or update; rows absent from the backend
                // are never deleted here.
                Usuario usuario = new Usuario(
                        arr.getJSONObject(i).getInt("id"),
                        arr.getJSONObject(i).getInt("pessoa_id"),
                        arr.getJSONObject(i).getString("tipo_usuario")
                );
                System.out.println(usuario);
                if (!usuariosBanco.contains(usuario)) {
                    Boolean temId = false;
                    for (Usuario u : usuariosBanco) {
                        
                        if (u.getId().equals(usuario.getId())) {
                            temId = true;
                            usuarioRepository.alterar(usuario, connect);
                        }
                    }
                    if (!temId) {
                        usuarioRepository.salvar(usuario, connect);
                    }
                }

            }
        } catch (SQLException ex) {
            Logger.getLogger(ThreadAtualizacaoInformacoes.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Atualiza os cadastros de Exame Físico
     * 
     * @param arr Lista de cadastrados no servidor (backend)
     * @param connect Conexão com o banco de dados
     * @throws ParseException 
     * 
     */
    private void atualizaCadastrosExameFisico(JSONArray arr, ConexaoBD connect) throws ParseException {
        // Only the first inner array is read, as with pessoas.
        arr = arr.getJSONArray(0);
        ExameFisicoRepository exameFisicoRepository = new ExameFisicoRepository();
        try {
            List<ExameFisico> examesFisicoBanco = exameFisicoRepository.todos(connect);
            for (int i = 0; i < arr.length(); i++) {
                // data_validade must be an ISO yyyy-MM-dd string. A null or malformed value makes
                // Joda's parse or getString throw an unchecked exception that no catch block in
                // this class handles.
                LocalDate data = LocalDate.parse(arr.getJSONObject(i).getString("data_validade"));
                ExameFisico exameFisico = new ExameFisico(
                        arr.getJSONObject(i).getInt("id"),
                        arr.getJSONObject(i).getInt("pessoa_id"),
                        data
                );
                // Same insert-or-update as for users; exams missing from the backend stay in the
                // database.
                if (!examesFisicoBanco.contains(exameFisico)) {
                    Boolean temId = false;
                    for (ExameFisico ef : examesFisicoBanco) {
                        if (ef.getId().equals(exameFisico.getId())) {
                            temId = true;
                            exameFisicoRepository.alterar(exameFisico, connect);
                        }
                    }
                    if (!temId) {
                        exameFisicoRepository.salvar(exameFisico, connect);
                    }
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(ThreadAtualizacaoInformacoes.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Atualiza os cadastros de Exame Médico
     * 
     * @param arr Lista de cadastrados no servidor (backend)
     * @param connect Conexão com o banco de dados
     * @throws ParseException 
     * 
     */
    private void atualizaCadastrosExameMedico(JSONArray arr, ConexaoBD connect) throws ParseException {
        arr = arr.getJSONArray(0);
        ExameMedicoRepository exameMedicoRepository = new ExameMedicoRepository();
        try {
            List<ExameMedico> examesMedicoBanco = exameMedicoRepository.todos(connect);
            for (int i = 0; i < arr.length(); i++) {
                // Mirrors atualizaCadastrosExameFisico field for field, including the ISO parse of
                // data_validade and the lack of deletions.
                LocalDate data = LocalDate.parse(arr.getJSONObject(i).getString("data_validade"));
                ExameMedico exameMedico = new ExameMedico(
                        arr.getJSONObject(i).getInt("id"),
                        arr.getJSONObject(i).getInt("pessoa_id"),
                        data
                );
                if (!examesMedicoBanco.contains(exameMedico)) {
                    Boolean temId = false;
                    for (ExameMedico em : examesMedicoBanco) {
                        if (em.getId().equals(exameMedico.getId())) {
                            temId = true;
                            exameMedicoRepository.alterar(exameMedico, connect);
                        }
                    }
                    if (!temId) {
                        exameMedicoRepository.salvar(exameMedico, connect);
                    }
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(ThreadAtualizacaoInformacoes.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Atualiza os cadastros de lancamentos
     * 
     * @param arr Lista de cadastrados no servidor (backend)
     * @param connect Conexão com o banco de dados
     * 
     */
    private void atualizaCadastrosLancamentoConta(JSONArray arr, ConexaoBD connect) {
        arr = arr.getJSONArray(0);
        LancamentoContaRepository lancamentoContaRepository = new LancamentoContaRepository();
        try {
            List<LancamentoConta> lancamentoContasBanco = lancamentoContaRepository.todos(connect);
            List<LancamentoConta> lancamentoContasRetornoApi = new ArrayList<>();
            
            for (int i = 0; i < arr.length(); i++) {
                // A JSON null data_pagamento gives a null payment date; any other value must be an
                // ISO date string, and data_vencimento is always parsed.
                LancamentoConta lancamentoConta = new LancamentoConta(
                        arr.getJSONObject(i).getInt("id"),
                        arr.getJSONObject(i).getInt("pessoa_id"),
                        LocalDate.parse(arr.getJSONObject(i).getString("data_vencimento")),
                        arr.getJSONObject(i).get("data_pagamento").equals(null) ? null : LocalDate.parse(arr.getJSONObject(i).getString("data_pagamento"))
                );
                System.out.println("Processando Lancamento: " + lancamentoConta.getId() + " ...");
                // Collected so that entries no longer sent by the backend can be found after the
                // loop.
                lancamentoContasRetornoApi.add(lancamentoConta);
                if (!lancamentoContasBanco.contains(lancamentoConta)) {
                    Boolean temId = false;
                    for (LancamentoConta lc : lancamentoContasBanco) {
                        if (lc.getId().equals(lancamentoConta.getId())) {
                            temId = true;
                            lancamentoContaRepository.alterar(lancamentoConta, connect);
                        }
                    }
                    if (!temId) {
                        lancamentoContaRepository.salvar(lancamentoConta, connect);
                    }
                }
            }
           
            
            // The same all-unchanged condition as for pessoas guards deletion of entries the
            // backend no longer lists.
            if(lancamentoContasBanco.containsAll(lancamentoContasRetornoApi)){
                for (LancamentoConta lancamentoContab : lancamentoContasBanco) {
                    if (!lancamentoContasRetornoApi.contains(lancamentoContab)) {
                        lancamentoContaRepository.excluir(lancamentoContab, connect);
                    }
                }
            }
            
        } catch (SQLException ex) {
            Logger.getLogger(ThreadAtualizacaoInformacoes.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Atualiza os cadastros de catracas
     * 
     * @param arr Lista de cadastrados no servidor (backend)
     * @param connect Conexão com o banco de dados
     * 
     */
    private void atualizaCadastrosCatraca(JSONArray arr, ConexaoBD connect) {
        // Unlike the other methods, this one reads the catracas array directly, not through its
        // first element.
        CatracaRepository catracaRepository = new CatracaRepository();
        CatracaParametrosRepository catracaParametrosRepository = new CatracaParametrosRepository();
        try {
          
            List<Catraca> catracasBanco = catracaRepository.todos(connect);
            List<CatracaParametros> catracaParametrosBanco = catracaParametrosRepository.todos(connect);

            List<Catraca> catracasRetornoApi = new ArrayList<>();
            List<CatracaParametros> catracaParametrosRetornoApi = new ArrayList<>();
            
            for (int i = 0; i < arr.length(); i++) {
                // Every turnstile is built with status Offline, and an ip given as the text null
                // is replaced by the all-zero placeholder address before the equals comparison.
                Catraca catraca = new Catraca(
                        arr.getJSONObject(i).getInt("id"),
                        arr.getJSONObject(i).getString("descricao"),
                        !arr.getJSONObject(i).getString("ip").equals("null") ? arr.getJSONObject(i).getString("ip") : "000.000.000.000",
                        "Offline",
                        arr.getJSONObject(i).getInt("tempo_bloqueio")
                );
                
                catracasRetornoApi.add(catraca);
                
                if(!catracasBanco.contains(catraca)){
                    Boolean temId = false;
                    for (Catraca c : catracasBanco) {
                        if (c.getId().equals(catraca.getId())) {
                            temId = true;
                            catracaRepository.alterar(catraca, connect);
                        }
                    }
                    if (!temId) {
                        catracaRepository.salvar(catraca, connect);
                    }
                }
            }

            // Parameters are handled in a second pass over the same array, after all turnstiles
            // are saved or updated. Each turnstile carries a catraca_parametros array; every entry
            // has its own id and a nested catraca_parametros_catraca object with the turnstile id
            // and the parameter value.
            for (int j = 0; j < arr.length(); j++) {
                JSONArray arr2 = arr.getJSONObject(j).getJSONArray("catraca_parametros");
                for (int k = 0; k < arr2.length(); k++) {
                    JSONObject obj = arr2.getJSONObject(k).getJSONObject("catraca_parametros_catraca");

                    CatracaParametros catracaParametros = new CatracaParametros(
                            arr2.getJSONObject(k).getInt("id"),
                            obj.getInt("catraca_id"),
                            obj.getInt("parametro_catraca")
                    );
                    catracaParametrosRetornoApi.add(catracaParametros);
                    if (!catracaParametrosBanco.contains(catracaParametros)) {
                        Boolean temId = false;
                        for (CatracaParametros cp : catracaParametrosBanco) {
                            if (cp.getId().equals(catracaParametros.getId())) {
                                temId = true;
                                catracaParametrosRepository.alterar(catracaParametros, connect);
                            }
                        }
                        if (!temId) {
                            catracaParametrosRepository.salvar(catracaParametros, connect);
                        }
                    }
                }
            }
            // Parameters are deleted before turnstiles, each under its own all-unchanged guard,
            // and here excluir receives the id rather than the object.
            if(catracaParametrosBanco.containsAll(catracaParametrosRetornoApi)){
                for (CatracaParametros catracaParametrosb : catracaParametrosBanco) {
                    if (!catracaParametrosRetornoApi.contains(catracaParametrosb)) {
                        catracaParametrosRepository.excluir(catracaParametrosb.getId(), connect);
                    }
                }
            }
            
            // Turnstiles follow the same rule: rows are removed only when every API turnstile
            // already matched a stored one.
            if(catracasBanco.containsAll(catracasRetornoApi)){
                for (Catraca catracab : catracasBanco) {
                    if (!catracasRetornoApi.contains(catracab)) {
                        catracaRepository.excluir(catracab.getId(), connect);
                    }
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(ThreadAtualizacaoInformacoes.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
