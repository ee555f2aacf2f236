/*
 * Answers JDBC metadata questions for one connection. The catalog, schema, table, table type,
 * column and primary key lookups are written as SQL over the INFORMATION_SCHEMA views and run
 * through query, which binds the caller's filters as parameters in placeholder order. The returned
 * result sets use the column names JDBC defines. URL, user and read-only state are read from the
 * connection, driver identity from Driver's constants, and most other answers are fixed values in
 * this class.
 */
package com.galvonex.jdbc;

import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * 数据库元信息
 */
public class DatabaseMetaData implements java.sql.DatabaseMetaData {
	/**
	 * The connection this metadata belongs to. It runs every catalog lookup and supplies the URL,
	 * user name and read-only flag.
	 */
	private Connection conn;

	// 基表的类型名按JDBC给出TABLE
	private static final String TABLE_TYPE = "CASE TABLE_TYPE WHEN 'BASE TABLE' THEN 'TABLE'"
			+ " ELSE TABLE_TYPE END";

	public DatabaseMetaData(Connection conn, String database) {
		this.conn = conn;
	}

	// 元数据查询：名称与模式都作为参数绑定，null 表示不限
	private ResultSet query(String sql, String... params) throws SQLException {
		// Each lookup is prepared on the owning connection, so it runs in that connection's
		// session and transaction.
		java.sql.PreparedStatement ps = conn.prepareStatement(sql);
		// Values bind in argument order to the ? marks from JDBC index 1 upward, so each caller
		// must list its filters in the order their placeholders appear in its SQL. A query with no
		// ? gets an empty array and binds nothing.
		for (int i = 0; i < params.length; i++)
			ps.setString(i + 1, params[i]);
		// 结果已全部读入，语句随即关闭，不留在连接的打开语句中
		ResultSet rs = ps.executeQuery();
		ps.close();
		return rs;
	}

	@Override
	public boolean allProceduresAreCallable() throws SQLException {
		return false;
	}

	@Override
	public boolean allTablesAreSelectable() throws SQLException {
		return false;
	}

	@Override
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		return false;
	}

	@Override
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		return false;
	}

	@Override
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		return false;
	}

	@Override
	public boolean deletesAreDetected(int x) throws SQLException {
		return false;
	}

	@Override
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		return false;
	}

	@Override
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		return false;
	}

	@Override
	public ResultSet getAttributes(String catalog, String y, String z, String w) throws SQLException {
		return null;
	}

	@Override
	public ResultSet getBestRowIdentifier(String catalog, String y, String z, int w, boolean v) throws SQLException {
		return null;
	}

	@Override
	public String getCatalogSeparator() throws SQLException {
		return null;
	}

	@Override
	public String getCatalogTerm() throws SQLException {
		return null;
	}

	@Override
	public ResultSet getCatalogs() throws SQLException {
		// Returns only the catalog name, renamed to the JDBC column TABLE_CAT and sorted by it.
		// There is no filter, so no values are bound.
		return query("SELECT CATALOG_NAME AS TABLE_CAT"
				+ " FROM INFORMATION_SCHEMA.INFORMATION_SCHEMA_CATALOG_NAME"
				+ " ORDER BY TABLE_CAT");
	}

	@Override
	public ResultSet getClientInfoProperties() throws SQLException {
		return null;
	}

	@Override
	public ResultSet getColumnPrivileges(String catalog, String y, String z, String w) throws SQLException {
		return null;
	}

	/**
	 * DATA_TYPE turns the standard type name into its java.sql.Types code, for example INTEGER to
	 * 4 and CHARACTER VARYING to 12, and any unlisted name becomes 1111 (OTHER); TYPE_NAME keeps
	 * the name itself. COLUMN_SIZE takes the character length, else the numeric precision, else a
	 * base width per datetime type plus fractional digits plus one. TIMESTAMP with precision 3
	 * gives 19 + 3 + 1 = 23, and DATE with precision 0 gives 10. A type matching none of these
	 * gets NULL, since NULL plus anything is NULL. LEAST caps the value at the int maximum before
	 * the cast.
	 */
	@Override
	public ResultSet getColumns(String catalog, String schemaPattern,
			String tableNamePattern, String columnNamePattern)
			throws SQLException {
		// The catalog must equal the upper-cased argument, while schema, table and column names
		// are LIKE patterns with backslash as escape. When a bound value is NULL, COALESCE falls
		// back to the row's own catalog or to '%', which matches all. DECIMAL_DIGITS uses the
		// numeric scale, else the datetime precision. NULLABLE is 1 only for IS_NULLABLE 'YES',
		// and IS_GENERATEDCOLUMN is 'YES' only for 'ALWAYS'. The four trailing arguments fill the
		// four ? marks in the same order.
		return query("SELECT TABLE_CATALOG AS TABLE_CAT, TABLE_SCHEMA AS TABLE_SCHEM, TABLE_NAME,"
				+ " COLUMN_NAME, CASE DATA_TYPE WHEN 'BOOLEAN' THEN 16 WHEN 'TINYINT' THEN -6"
				+ " WHEN 'SMALLINT' THEN 5 WHEN 'INTEGER' THEN 4 WHEN 'BIGINT' THEN -5"
				+ " WHEN 'REAL' THEN 7 WHEN 'DOUBLE PRECISION' THEN 8 WHEN 'NUMERIC' THEN 2"
				+ " WHEN 'DECIMAL' THEN 3 WHEN 'DECFLOAT' THEN 2 WHEN 'CHARACTER' THEN 1"
				+ " WHEN 'CHARACTER VARYING' THEN 12 WHEN 'CHARACTER LARGE OBJECT' THEN 2005"
				+ " WHEN 'BINARY' THEN -2 WHEN 'BINARY VARYING' THEN -3"
				+ " WHEN 'BINARY LARGE OBJECT' THEN 2004 WHEN 'DATE' THEN 91 WHEN 'TIME' THEN 92"
				+ " WHEN 'TIME WITH TIME ZONE' THEN 2013 WHEN 'TIMESTAMP' THEN 93"
				+ " WHEN 'TIMESTAMP WITH TIME ZONE' THEN 2014 ELSE 1111 END AS DATA_TYPE,"
				+ " DATA_TYPE AS TYPE_NAME, CAST(LEAST(COALESCE(CHARACTER_MAXIMUM_LENGTH,"
				+ " NUMERIC_PRECISION, CASE DATA_TYPE WHEN 'DATE' THEN 10 WHEN 'TIME' THEN 8"
				+ " WHEN 'TIME WITH TIME ZONE' THEN 14 WHEN 'TIMESTAMP' THEN 19"
				+ " WHEN 'TIMESTAMP WITH TIME ZONE' THEN 25 END"
				+ " + CASE WHEN DATETIME_PRECISION > 0 THEN DATETIME_PRECISION + 1 ELSE 0 END),"
				+ " 2147483647) AS INT) AS COLUMN_SIZE, CAST(NULL AS INT) AS BUFFER_LENGTH,"
				+ " CAST(COALESCE(NUMERIC_SCALE, DATETIME_PRECISION) AS INT) AS DECIMAL_DIGITS,"
				+ " CAST(NUMERIC_PRECISION_RADIX AS INT) AS NUM_PREC_RADIX,"
				+ " CASE IS_NULLABLE WHEN 'YES' THEN 1 ELSE 0 END AS NULLABLE, REMARKS,"
				+ " COLUMN_DEFAULT AS COLUMN_DEF, CAST(NULL AS INT) AS SQL_DATA_TYPE,"
				+ " CAST(NULL AS INT) AS SQL_DATETIME_SUB, CAST(LEAST(CHARACTER_OCTET_LENGTH,"
				+ " 2147483647) AS INT) AS CHAR_OCTET_LENGTH, ORDINAL_POSITION, IS_NULLABLE,"
				+ " CAST(NULL AS VARCHAR) AS SCOPE_CATALOG, CAST(NULL AS VARCHAR) AS SCOPE_SCHEMA,"
				+ " CAST(NULL AS VARCHAR) AS SCOPE_TABLE, CAST(NULL AS SMALLINT) AS SOURCE_DATA_TYPE,"
				+ " IS_IDENTITY AS IS_AUTOINCREMENT, CASE IS_GENERATED WHEN 'ALWAYS' THEN 'YES'"
				+ " ELSE 'NO' END AS IS_GENERATEDCOLUMN FROM INFORMATION_SCHEMA.COLUMNS"
				+ " WHERE TABLE_CATALOG = COALESCE(UPPER(?), TABLE_CATALOG)"
				+ " AND TABLE_SCHEMA LIKE COALESCE(?, '%') ESCAPE '\\'"
				+ " AND TABLE_NAME LIKE COALESCE(?, '%') ESCAPE '\\'"
				+ " AND COLUMN_NAME LIKE COALESCE(?, '%') ESCAPE '\\'"
				+ " ORDER BY TABLE_CAT, TABLE_SCHEM, TABLE_NAME, ORDINAL_POSITION",
				catalog, schemaPattern, tableNamePattern, columnNamePattern);
	}

	@Override
	public java.sql.Connection getConnection() throws SQLException {
		// Returns the object passed to the constructor, not a new connection.
		return conn;
	}

	@Override
	public ResultSet getCrossReference(String catalog, String y, String z, String w, String v, String u) throws SQLException {
		return null;
	}

	@Override
	public int getDatabaseMajorVersion() throws SQLException {
		return 0;
	}

	@Override
	public int getDatabaseMinorVersion() throws SQLException {
		return 0;
	}

	@Override
	public String getDatabaseProductName() throws SQLException {
		return "Galvonex";
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException {
		return "301";
	}

	@Override
	public int getDefaultTransactionIsolation() throws SQLException {
		// Read committed, one of the three levels supportsTransactionIsolationLevel accepts.
		return Connection.TRANSACTION_READ_COMMITTED;
	}

	/**
	 * Version numbers and name come from constants on Driver, so changing them there changes all
	 * four answers here.
	 */
	@Override
	public int getDriverMajorVersion() {
		return Driver.MAJOR_VERSION;
	}

	@Override
	public int getDriverMinorVersion() {
		return Driver.MINOR_VERSION;
	}

	@Override
	public String getDriverName() throws SQLException {
		return Driver.DRIVER_NAME;
	}

	@Override
	public String getDriverVersion() throws SQLException {
		return Driver.DRIVER_VERSION;
	}

	@Override
	public ResultSet getExportedKeys(String catalog, String y, String z) throws SQLException {
		return null;
	}

	@Override
	public String getExtraNameCharacters() throws SQLException {
		return null;
	}

	@Override
	public ResultSet getFunctionColumns(String catalog, String y, String z, String w) throws SQLException {
		return null;
	}

	@Override
	public ResultSet getFunctions(String catalog, String y, String z) throws SQLException {
		return null;
	}

	@Override
	public String getIdentifierQuoteString() throws SQLException {
		// A double quote, the standard SQL delimiter for identifiers with mixed case or special
		// characters.
		return "\"";
	}

	@Override
	public ResultSet getImportedKeys(String catalog, String y, String z) throws SQLException {
		return null;
	}

	@Override
	public ResultSet getIndexInfo(String catalog, String y, String z, boolean w, boolean v) throws SQLException {
		return null;
	}

	@Override
	public int getJDBCMajorVersion() throws SQLException {
		// Together with getJDBCMinorVersion, this reports JDBC level 4.0.
		return 4;
	}

	@Override
	public int getJDBCMinorVersion() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxBinaryLiteralLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxCatalogNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxCharLiteralLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInGroupBy() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInIndex() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInOrderBy() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInSelect() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInTable() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxConnections() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxCursorNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxIndexLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxProcedureNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxRowSize() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxSchemaNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxStatementLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxStatements() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxTableNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxTablesInSelect() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxUserNameLength() throws SQLException {
		return 0;
	}

	@Override
	public String getNumericFunctions() throws SQLException {
		return null;
	}

	/**
	 * Lists the columns of PRIMARY KEY constraints by joining TABLE_CONSTRAINTS to
	 * KEY_COLUMN_USAGE on the constraint's catalog, schema and name. KEY_SEQ is the column's
	 * position within the key and PK_NAME is the constraint name. Unlike getColumns and getTables,
	 * schema and table are compared with = rather than LIKE, so % and _ in them are literal, and
	 * only the catalog is upper-cased.
	 */
	@Override
	public ResultSet getPrimaryKeys(String catalog, String schema, String table)
			throws SQLException {
		// Rows come out in COLUMN_NAME order, not key order. For a key declared on (b, a), column
		// a comes first with KEY_SEQ 2, then b with KEY_SEQ 1.
		return query("SELECT K.TABLE_CATALOG AS TABLE_CAT, K.TABLE_SCHEMA AS TABLE_SCHEM,"
				+ " K.TABLE_NAME, K.COLUMN_NAME, CAST(K.ORDINAL_POSITION AS SMALLINT) AS KEY_SEQ,"
				+ " K.CONSTRAINT_NAME AS PK_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS C"
				+ " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE K"
				+ " ON K.CONSTRAINT_CATALOG = C.CONSTRAINT_CATALOG"
				+ " AND K.CONSTRAINT_SCHEMA = C.CONSTRAINT_SCHEMA"
				+ " AND K.CONSTRAINT_NAME = C.CONSTRAINT_NAME"
				+ " WHERE C.CONSTRAINT_TYPE = 'PRIMARY KEY'"
				+ " AND K.TABLE_CATALOG = COALESCE(UPPER(?), K.TABLE_CATALOG)"
				+ " AND K.TABLE_SCHEMA = COALESCE(?, K.TABLE_SCHEMA)"
				+ " AND K.TABLE_NAME = COALESCE(?, K.TABLE_NAME) ORDER BY COLUMN_NAME",
				catalog, schema, table);
	}

	@Override
	public ResultSet getProcedureColumns(String catalog, String y, String z, String w) throws SQLException {
		return null;
	}

	@Override
	public String getProcedureTerm() throws SQLException {
		return null;
	}

	@Override
	public ResultSet getProcedures(String catalog, String y, String z) throws SQLException {
		return null;
	}

	@Override
	public ResultSet getPseudoColumns(String catalog, String y, String z, String w) throws SQLException {
		return null;
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		return 0;
	}

	@Override
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		return null;
	}

	@Override
	public String getSQLKeywords() throws SQLException {
		return null;
	}

	@Override
	public int getSQLStateType() throws SQLException {
		return 0;
	}

	@Override
	public String getSchemaTerm() throws SQLException {
		return null;
	}

	@Override
	public ResultSet getSchemas() throws SQLException {
		// Delegates with no catalog and no schema pattern, the widest form of the two-argument
		// lookup.
		return getSchemas(null, null);
	}

	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern)
			throws SQLException {
		// The catalog is compared as given, without the UPPER the other lookups apply, and only
		// the schema name is a LIKE pattern. Columns come in JDBC order with the schema name
		// first, and rows sort by catalog, then schema.
		return query("SELECT SCHEMA_NAME AS TABLE_SCHEM, CATALOG_NAME AS TABLE_CATALOG"
				+ " FROM INFORMATION_SCHEMA.SCHEMATA"
				+ " WHERE CATALOG_NAME = COALESCE(?, CATALOG_NAME)"
				+ " AND SCHEMA_NAME LIKE COALESCE(?, '%') ESCAPE '\\'"
				+ " ORDER BY TABLE_CATALOG, TABLE_SCHEM", catalog, schemaPattern);
	}

	@Override
	public String getSearchStringEscape() throws SQLException {
		// Backslash is the character every LIKE filter in this class names in its ESCAPE clause,
		// so a backslash before _ or % in a pattern matches that character literally.
		return "\\";
	}

	@Override
	public String getStringFunctions() throws SQLException {
		return null;
	}

	@Override
	public ResultSet getSuperTables(String catalog, String y, String z) throws SQLException {
		return null;
	}

	@Override
	public ResultSet getSuperTypes(String catalog, String y, String z) throws SQLException {
		return null;
	}

	@Override
	public String getSystemFunctions() throws SQLException {
		return null;
	}

	@Override
	public ResultSet getTablePrivileges(String catalog, String y, String z) throws SQLException {
		return null;
	}

	@Override
	public ResultSet getTableTypes() throws SQLException {
		// Selects the distinct mapped types, so base tables appear as TABLE, just as getTables
		// reports and filters them. Only types that occur in INFORMATION_SCHEMA.TABLES are listed.
		return query("SELECT DISTINCT " + TABLE_TYPE + " AS TABLE_TYPE"
				+ " FROM INFORMATION_SCHEMA.TABLES ORDER BY TABLE_TYPE");
	}

	@Override
	public ResultSet getTables(String catalog, String schemaPattern,
			String tableNamePattern, String[] types) throws SQLException {
		// Filters on catalog, schema and table as getColumns does. The type-related and
		// self-reference columns JDBC requires are filled with typed NULLs, so the column count
		// and names follow the standard layout.
		StringBuilder sql = new StringBuilder("SELECT TABLE_CATALOG AS TABLE_CAT,"
				+ " TABLE_SCHEMA AS TABLE_SCHEM, TABLE_NAME, " + TABLE_TYPE + " AS TABLE_TYPE, REMARKS,"
				+ " CAST(NULL AS VARCHAR) AS TYPE_CAT, CAST(NULL AS VARCHAR) AS TYPE_SCHEM,"
				+ " CAST(NULL AS VARCHAR) AS TYPE_NAME,"
				+ " CAST(NULL AS VARCHAR) AS SELF_REFERENCING_COL_NAME,"
				+ " CAST(NULL AS VARCHAR) AS REF_GENERATION FROM INFORMATION_SCHEMA.TABLES"
				+ " WHERE TABLE_CATALOG = COALESCE(UPPER(?), TABLE_CATALOG)"
				+ " AND TABLE_SCHEMA LIKE COALESCE(?, '%') ESCAPE '\\'"
				+ " AND TABLE_NAME LIKE COALESCE(?, '%') ESCAPE '\\'");
		// Three fixed filters plus one slot per requested type. For example, types {"TABLE",
		// "VIEW"} gives an array of 5, with the types in slots 3 and 4.
		String[] params = new String[3 + (types == null ? 0 : types.length)];
		params[0] = catalog;
		params[1] = schemaPattern;
		params[2] = tableNamePattern;
		// 表类型过滤：每个类型一个参数
		if (types != null && types.length > 0) {
			// The IN list compares the mapped type, so callers ask for TABLE, not BASE TABLE. For
			// two types this builds IN (?, ?): the first ? is written here and the loop adds one
			// per remaining type. An empty array skips the filter, just like null, and leaves
			// params at length 3.
			sql.append(" AND ").append(TABLE_TYPE).append(" IN (?");
			for (int i = 1; i < types.length; i++)
				sql.append(", ?");
			sql.append(')');
			// Copies the types in order after the three name filters, matching the order of their
			// ? marks in the SQL.
			System.arraycopy(types, 0, params, 3, types.length);
		}
		// Sorts by type, then catalog, schema and name, the order JDBC prescribes for getTables.
		sql.append(" ORDER BY TABLE_TYPE, TABLE_CAT, TABLE_SCHEM, TABLE_NAME");
		return query(sql.toString(), params);
	}

	@Override
	public String getTimeDateFunctions() throws SQLException {
		return null;
	}

	@Override
	public ResultSet getTypeInfo() throws SQLException {
		return null;
	}

	@Override
	public ResultSet getUDTs(String catalog, String y, String z, int[] w) throws SQLException {
		return null;
	}

	/**
	 * URL and user are asked of the connection on each call rather than cached here.
	 */
	@Override
	public String getURL() throws SQLException {
		return conn.getConnectionUrl();
	}

	@Override
	public String getUserName() throws SQLException {
		return conn.getUser();
	}

	@Override
	public ResultSet getVersionColumns(String catalog, String y, String z) throws SQLException {
		return null;
	}

	@Override
	public boolean insertsAreDetected(int x) throws SQLException {
		return false;
	}

	@Override
	public boolean isCatalogAtStart() throws SQLException {
		return false;
	}

	/**
	 * Asks the connection each time, so the answer follows whatever read-only state it currently
	 * reports.
	 */
	@Override
	public boolean isReadOnly() throws SQLException {
		return conn.isReadOnly();
	}

	@Override
	public boolean isWrapperFor(Class<?> x) throws SQLException {
		return false;
	}

	@Override
	public boolean locatorsUpdateCopy() throws SQLException {
		return false;
	}

	@Override
	public boolean nullPlusNonNullIsNull() throws SQLException {
		return false;
	}

	@Override
	public boolean nullsAreSortedAtEnd() throws SQLException {
		return false;
	}

	@Override
	public boolean nullsAreSortedAtStart() throws SQLException {
		return false;
	}

	@Override
	public boolean nullsAreSortedHigh() throws SQLException {
		return false;
	}

	@Override
	public boolean nullsAreSortedLow() throws SQLException {
		return false;
	}

	@Override
	public boolean othersDeletesAreVisible(int x) throws SQLException {
		return false;
	}

	@Override
	public boolean othersInsertsAreVisible(int x) throws SQLException {
		return false;
	}

	@Override
	public boolean othersUpdatesAreVisible(int x) throws SQLException {
		return false;
	}

	@Override
	public boolean ownDeletesAreVisible(int x) throws SQLException {
		return false;
	}

	@Override
	public boolean ownInsertsAreVisible(int x) throws SQLException {
		return false;
	}

	@Override
	public boolean ownUpdatesAreVisible(int x) throws SQLException {
		return false;
	}

	@Override
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesMixedCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesUpperCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92FullSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		return false;
	}

	/**
	 * A fixed answer like the other capability flags; it makes no call to the server.
	 */
	@Override
	public boolean supportsBatchUpdates() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsColumnAliasing() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsConvert() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsConvert(int x, int y) throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCoreSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCorrelatedSubqueries() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsExtendedSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsFullOuterJoins() throws SQLException {
		return false;
	}

	/**
	 * Also fixed at true, independent of the statement and the server.
	 */
	@Override
	public boolean supportsGetGeneratedKeys() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsGroupBy() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGroupByUnrelated() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsLikeEscapeClause() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsLimitedOuterJoins() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMultipleOpenResults() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMultipleResultSets() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMultipleTransactions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsNamedParameters() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsNonNullableColumns() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOrderByUnrelated() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOuterJoins() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsPositionedDelete() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsPositionedUpdate() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsResultSetConcurrency(int x, int y) throws SQLException {
		return false;
	}

	@Override
	public boolean supportsResultSetHoldability(int x) throws SQLException {
		return false;
	}

	@Override
	public boolean supportsResultSetType(int type) throws SQLException {
		// Forward-only and scroll-insensitive are accepted; scroll-sensitive and any other value
		// give false.
		return type == ResultSet.TYPE_FORWARD_ONLY
				|| type == ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	/**
	 * Savepoint support is a fixed answer, not checked against the server.
	 */
	@Override
	public boolean supportsSavepoints() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSelectForUpdate() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsStatementPooling() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsStoredProcedures() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInExists() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInIns() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsTableCorrelationNames() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsTransactionIsolationLevel(int level)
			throws SQLException {
		// Read committed, repeatable read and serializable give true; read uncommitted, none and
		// any other value give false.
		return level == Connection.TRANSACTION_READ_COMMITTED
				|| level == Connection.TRANSACTION_REPEATABLE_READ
				|| level == Connection.TRANSACTION_SERIALIZABLE;
	}

	/**
	 * Fixed at true, consistent with the isolation levels accepted above.
	 */
	@Override
	public boolean supportsTransactions() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsUnion() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsUnionAll() throws SQLException {
		return false;
	}

	@Override
	public <T> T unwrap(Class<T> x) throws SQLException {
		return null;
	}

	@Override
	public boolean updatesAreDetected(int x) throws SQLException {
		return false;
	}

	@Override
	public boolean usesLocalFilePerTable() throws SQLException {
		return false;
	}

	@Override
	public boolean usesLocalFiles() throws SQLException {
		return false;
	}
}
