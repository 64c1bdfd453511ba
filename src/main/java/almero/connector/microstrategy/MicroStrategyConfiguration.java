/*
 * Declares the connector's configuration settings, each as a static property with its own fixed
 * UUID, a dotted key and a display label. Connection settings sit under connection., inventory
 * options under inventory. and lineage under lineage., while the dossier category level uses a
 * bare key. The URL and the login mode are the only properties built with requiredStringConfig.
 */
package almero.connector.microstrategy;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.NumberSourceConnectionConfigurationProperty;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.SourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

/** Connector configuration definition. */
public final class MicroStrategyConfiguration {

	// ====================================================================
	// Connection
	// ====================================================================

	public static final StringSourceConnectionConfigurationProperty MS_URL = ConnectorBuilders.requiredStringConfig(
			UUID.fromString("ce3e511b-7622-4a4e-9900-80c618cd4f1a"),
			ConfigPropertyKey.of("connection.url"),
			"MicroStrategy URL")
			;

	public static final StringSourceConnectionConfigurationProperty MS_APPLICATION_URL = ConnectorBuilders.stringConfig(
			UUID.fromString("1f88cd88-6597-44d5-b73b-e7d9b4a861f3"),
			ConfigPropertyKey.of("connection.application_url"),
			"MicroStrategy Application URL")

			;

	public static final StringSourceConnectionConfigurationProperty LOGIN_MODE = ConnectorBuilders.requiredStringConfig(
			UUID.fromString("f843cc9c-08fa-44bb-a7c5-0e8f734e0823"),
			ConfigPropertyKey.of("connection.login_mode"),
			"Login Mode")

			;

	public static final StringSourceConnectionConfigurationProperty USERNAME = ConnectorBuilders.stringConfig(
			UUID.fromString("b340b063-117d-4b55-8cd0-e97c6a63fb72"),
			ConfigPropertyKey.of("connection.username"),
			"Username")

			;

	/**
	 * The password goes through passwordConfig rather than a plain string property.
	 */
	public static final PasswordSourceConnectionConfigurationProperty PASSWORD = ConnectorBuilders.passwordConfig(
			UUID.fromString("eac1dac0-0195-4f76-ba39-ab9a90c700fc"),
			ConfigPropertyKey.of("connection.password"),
			"Password")

			;

	public static final NumberSourceConnectionConfigurationProperty TIMEOUT = ConnectorBuilders.numberConfig(
			UUID.fromString("0cf36ba3-cca6-4a1f-97b7-1ef0c93f92e5"),
			ConfigPropertyKey.of("connection.timeout"),
			"Connection Timeout")

			;
	/**
	 * The inventory properties are built directly from SourceConnectionConfigurationProperty
	 * factories instead of ConnectorBuilders.
	 */
	public static final NumberSourceConnectionConfigurationProperty FETCH_PAGE_SIZE = SourceConnectionConfigurationProperty.number(
			UUID.fromString("b6d15ef8-78f6-474f-a337-abd80306d52a"),
			ConfigPropertyKey.of("inventory.fetch_page_size"),
			"Fetch Page Size");

	/**
	 * Several folders are kept in a single string property, so splitting it into separate folders
	 * is left to whatever reads it.
	 */
	public static final StringSourceConnectionConfigurationProperty ROOT_FOLDERS = SourceConnectionConfigurationProperty.string(
			UUID.fromString("20c42f08-5fa6-4091-a97a-e9ff4c8c6c92"),
			ConfigPropertyKey.of("inventory.root_folder_list"),
			"Root folders list");

	public static final StringSourceConnectionConfigurationProperty PROMPT_ANSWERS = SourceConnectionConfigurationProperty.string(
		UUID.fromString("3c86b8b0-1466-4f39-8c26-0932b455488f"),
		ConfigPropertyKey.of("inventory.prompt_answers"),
		"Prompt Answers");


	/**
	 * Declared as a string although MicroStrategyConfig keeps the level as a nullable Integer, so
	 * a value read here has to be converted to fit that field.
	 */
	public static final StringSourceConnectionConfigurationProperty DOSSIER_CATEGORY_PATH_LEVEL = SourceConnectionConfigurationProperty.string(
		UUID.fromString("619a1345-9d7e-4057-ae47-3abb494c51a7"),
		ConfigPropertyKey.of("dossier_category_path_level"),
		"Dossier Category Path Level"
	);

	/**
	 * Likewise a string, while MicroStrategyConfig holds lineage as a boolean.
	 */
	public static final StringSourceConnectionConfigurationProperty LINEAGE_ENABLED = SourceConnectionConfigurationProperty.string(
		UUID.fromString("8bd5b6a0-a3c8-4b7a-8040-6e203e67e9ab"),
		ConfigPropertyKey.of("lineage.enabled"),
		"Lineage Enabled"
	);
}
