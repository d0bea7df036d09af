-- Tables that the library queries (DBSystemParameter, PropertyManager, BlobHandler).

CREATE TABLE IF NOT EXISTS system_parameter (
    system_parameter_id serial PRIMARY KEY,
    name varchar(255) NOT NULL UNIQUE
);

-- An environment is a systemName (the JVM's -DsystemName); an empty name applies to all.
CREATE TABLE IF NOT EXISTS system_parameter_environment (
    system_parameter_environment_id serial PRIMARY KEY,
    name varchar(255) NOT NULL UNIQUE
);

-- os is linux, win or mac; os and host_name are null where the value applies to all.
CREATE TABLE IF NOT EXISTS system_parameter_value (
    system_parameter_value_id serial PRIMARY KEY,
    system_parameter_id integer NOT NULL REFERENCES system_parameter,
    system_parameter_environment_id integer NOT NULL REFERENCES system_parameter_environment,
    os varchar(16),
    host_name varchar(255),
    value text
);

CREATE TABLE IF NOT EXISTS jars (
    jar_id serial PRIMARY KEY,
    jar_file_name varchar(255) NOT NULL UNIQUE,
    jar_bytes bytea
);
