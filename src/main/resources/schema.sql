CREATE DATABASE IF NOT EXISTS catraca;
USE catraca;

CREATE TABLE IF NOT EXISTS pessoa (id INT PRIMARY KEY, nome VARCHAR(255), barcode DECIMAL(13, 0), rfid INT, biometria INT, cpf DECIMAL(11, 0));
CREATE TABLE IF NOT EXISTS usuario (id INT PRIMARY KEY, pessoa_id INT, tipo_usuario VARCHAR(50));
CREATE TABLE IF NOT EXISTS exame_fisico (id INT PRIMARY KEY, pessoa_id INT, data_validade DATE);
CREATE TABLE IF NOT EXISTS exame_medico (id INT PRIMARY KEY, pessoa_id INT, data_validade DATE);
CREATE TABLE IF NOT EXISTS lancamento_conta (id INT PRIMARY KEY, pessoa_id INT, data_vencimento DATE, data_pagamento DATE);
CREATE TABLE IF NOT EXISTS catraca (id INT PRIMARY KEY, descricao VARCHAR(255), ip VARCHAR(15), status VARCHAR(20), tempo_bloqueio INT);
CREATE TABLE IF NOT EXISTS catraca_parametros (id INT PRIMARY KEY, catraca_id INT, parametro_catraca INT);

CREATE USER IF NOT EXISTS 'catraca'@'localhost' IDENTIFIED BY 'catraca';
GRANT ALL PRIVILEGES ON catraca.* TO 'catraca'@'localhost';
