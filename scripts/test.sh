#!/usr/bin/env bash
# Installs (from Debian's packages, where missing) and starts PostgreSQL and MariaDB, creates the
# role, database and schema of src/main/resources/hosts.prod and the MariaDB user and database of
# the MySQL test, then builds the library and runs its tests. Needs root, or sudo.
set -euo pipefail
cd "$(dirname "$0")/.."
SUDO=""
[ "$(id -u)" = 0 ] || SUDO=sudo
as_postgres() { if [ -z "$SUDO" ]; then runuser -u postgres -- "$@"; else sudo -u postgres "$@"; fi; }

if ! command -v pg_ctlcluster >/dev/null || ! command -v mariadbd >/dev/null; then
  $SUDO apt-get update -qq
  $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql mariadb-server >/dev/null
fi
$SUDO service postgresql start >/dev/null
$SUDO service mariadb start >/dev/null

as_postgres psql -q -v ON_ERROR_STOP=1 <<'SQL'
SELECT 'CREATE ROLE welvotia LOGIN PASSWORD ''welvotia''' WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'welvotia')\gexec
SELECT 'CREATE DATABASE welvotia OWNER welvotia' WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'welvotia')\gexec
SQL
PGPASSWORD=welvotia psql -h localhost -U welvotia -d welvotia -q -v ON_ERROR_STOP=1 -f src/main/resources/db/schema.sql

$SUDO mysql <<'SQL'
CREATE DATABASE IF NOT EXISTS welvotia_test;
CREATE USER IF NOT EXISTS 'welvotia'@'localhost' IDENTIFIED BY 'welvotia';
GRANT ALL ON welvotia_test.* TO 'welvotia'@'localhost';
SQL

mvn -B test
