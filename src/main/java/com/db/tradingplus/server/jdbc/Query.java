package com.db.tradingplus.server.jdbc;

import com.db.tradingplus.common.domain.FinDate;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.server.services.jdbc.SqlTracer;
import com.db.tradingplus.server.services.profiler.Profiler;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import oracle.jdbc.OracleTypes;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Builds and runs one JDBC statement from SQL or a procedure call. sqltypes and parameters are
 * parallel lists: entry n of each describes bind position n+1, so every add method must append to
 * both.
 */
public class Query {

	private Log log;
	public static final int TYPE_SQL = 1;
	public static final int TYPE_PROC = 2;
	private static final int NO_LIMIT = -1;

	private String queryName; // query name
	private int type; // TYPE_SQL or TYPE_PROC
	private String sql; // sql to use in query
	private int maxNumberOfRowsReturned; // max number of rows allowed in result
											// set
	private List sqltypes = new ArrayList(); // SQL type codes.
	private List parameters = new ArrayList(); // values for bind parameters.
	private List batch = new ArrayList(); // for batch query part.
	private Calendar calendar = new GregorianCalendar(TimeZone
			.getTimeZone("GMT"));
	private SqlTracer sqlTracer; // SQL Tracer service

	/**
	 * creates a new query
	 * 
	 * @param queryName
	 *            name of the query
	 * @param sql
	 *            sql of the query
	 * @param type
	 *            TYPE_SQL or TYPE_PROC
	 */
	private Query(String queryName, String sql, int type) {
		this.queryName = queryName;
		this.sql = sql;
		this.type = type;
		this.maxNumberOfRowsReturned = NO_LIMIT;
		// The logger name carries the query name, so debug output can be switched on per query.
		this.log = LogFactory.getLog(getClass().getName() + "." + queryName);
		// A procedure query reserves bind position 1 for the returned cursor, so the first value
		// added by the caller binds to position 2.
		if (type == TYPE_PROC) {
			// placeholder for the returned cursor (Oracle cursor type)
			parameters.add(null);
			// Keeps sqltypes the same length as parameters for the reserved cursor slot;
			// bindParams registers position 1 as an out parameter of this type.
			sqltypes.add(Integer.valueOf(OracleTypes.CURSOR));
		}
		this.sqlTracer = (SqlTracer) Registry.getInstance().lookup(
				"SqlTracer");
	}

	/**
	 * set the name of this query
	 * 
	 * @param name
	 *            new name
	 */
	public void setName(String name) {
		this.queryName = name;
		// The logger is rebuilt because its name is derived from the query name.
		this.log = LogFactory.getLog(getClass().getName() + "." + name);
	}

	/**
	 * @param sql
	 *            sql string
	 * @return a query of type SQL
	 */
	public static Query forSql(String sql) {
		return new Query("sql", sql, TYPE_SQL);
	}

	/**
	 * @param sql
	 *            sql string
	 * @return a query of type PROC
	 */
	public static Query forProc(String sql) {
		return new Query("proc", sql, TYPE_PROC);
	}

	/**
	 * creates a new query from configuration
	 * 
	 * @param name
	 *            Query name
	 * @param conf
	 *            configuration for query
	 * @return new Query
	 */
	private static Query forConfiguration(String name, Configuration conf)
			throws ConfigurationException {
		// The type attribute must be exactly "sql" or "proc"; any other value is rejected with a
		// ConfigurationException.
		int type = 0;
		if (conf.getAttribute("type").equals("sql"))
			type = TYPE_SQL;
		else {
			if (conf.getAttribute("type").equals("proc"))
				type = TYPE_PROC;
			else
				throw new ConfigurationException("query type must be sql or proc");
		}

		return new Query(name, conf.getValue(), type);
	}

	/**
	 * @param c
	 *            configuration for query
	 * @return a new query
	 */
	public static Query forConfiguration(Configuration c)
			throws ConfigurationException {
		return forConfiguration(c.getName(), c);
	}

	/**
	 * @return a copy of this query
	 */
	public Query copy() {
		// Copies only the name, SQL and type. Bound parameters, the batch and the row limit are
		// not carried over, and a procedure copy gets a fresh cursor slot.
		return new Query(queryName, sql, type);
	}

	/**
	 * @return the query sql
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * set the query sql
	 * 
	 * @param sql
	 *            a sql statement string
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * add a new date parameter to this query
	 * 
	 * @param val
	 *            date value
	 */
	public void add(FinDate val) {
		sqltypes.add(Integer.valueOf(Types.DATE));
		if (val == null)
			parameters.add(null);
		else
			parameters.add(new java.sql.Date(val.getDate().getTime())); 
	}

	/**
	 * add a new object parameter to this query
	 * 
	 * @param val
	 *            object value
	 */
	public void addObject(Object val) {
		sqltypes.add(Integer.valueOf(Types.OTHER)); 
		if (val == null)
			parameters.add(null);
		else
			parameters.add(val);
	}

	/**
	 * add a new datetime parameter to this query
	 * 
	 * @param val
	 *            datetime value
	 */
	public void add(java.util.Date val) {
		sqltypes.add(Integer.valueOf(Types.TIMESTAMP)); 
		if (val == null)
			parameters.add(null);
		else
			parameters.add(new java.sql.Timestamp(val.getTime()));
	}

	/**
	 * add a new string parameter to this query
	 * 
	 * @param val
	 *            string value
	 */
	public void add(String val) {
		sqltypes.add(Integer.valueOf(Types.VARCHAR)); 
		parameters.add(val);
	}

	/**
	 * add a new boolean parameter to this query, bound as "Y" or "N"
	 * 
	 * @param val
	 *            boolean value
	 */
	public void add(boolean val) {
		sqltypes.add(Integer.valueOf(Types.VARCHAR));
		// Booleans are bound as "Y"/"N" text; ResultRow.getBoolean reads only "Y" as true.
		parameters.add(val ? "Y" : "N");
	}

	/**
	 * add a new char parameter to this query
	 * 
	 * @param val
	 *            char value
	 */
	public void add(char val) {
		sqltypes.add(Integer.valueOf(Types.CHAR));
		parameters.add(String.valueOf(val));
	}

	/**
	 * add a new double parameter to this query
	 * 
	 * @param val
	 *            double value
	 */
	public void add(double val) {
		add(Double.valueOf(val));
	}

	/**
	 * add a new decimal parameter to this query
	 * 
	 * @param val
	 *            decimal value
	 */
	public void add(Double val) {
		sqltypes.add(Integer.valueOf(Types.DECIMAL));
		parameters.add(val);
	}

	/**
	 * add a new long parameter to this query
	 * 
	 * @param val
	 *            long value
	 */
	public void add(Long val) {
		sqltypes.add(Integer.valueOf(Types.BIGINT)); 
		parameters.add(val);
	}

	/**
	 * add a new integer parameter to this query
	 * 
	 * @param val
	 *            integer value
	 */
	public void add(int val) {
		add(Integer.valueOf(val)); 
	}

	/**
	 * add a new integer parameter to this query
	 * 
	 * @param val
	 *            integer value
	 */
	public void add(Integer val) {
		sqltypes.add(Integer.valueOf(Types.INTEGER));
		parameters.add(val);
	}

	/**
	 * add a new binary parameter to this query
	 * 
	 * @param data
	 *            an array containing the bytes to be used for the query
	 */
	public void add(byte[] data) {
		sqltypes.add(Integer.valueOf(Types.BINARY)); 
		parameters.add(data);
	}

	/**
	 * execute the Statement supplied
	 * 
	 * @param s
	 *            statement object for this query.
	 * @return ResultSet result set for query executed.
	 * @exception SQLException
	 */
	private ResultSet execute(PreparedStatement s) throws SQLException {
		java.util.Date startTimer = Profiler.getInstance().startTimer();
		try {
			if (log.isDebugEnabled()) {
				log
						.debug("executing query "
								+ queryName + " on " + s.getConnection());
				log.debug(sql);
				log.debug("parameters: " + parameters);
				log.debug("sql types: " + sqltypes);
			}

			bindParams(s, parameters);
			return executeStatement(s);
		} finally
		{ // profiling end
			// Runs in finally, so failed executions are profiled as well.
			Profiler.getInstance().stopTimer("Sql", queryName, startTimer); 
		}
	}

	/**
	 * execute this query as an update
	 * 
	 * @param con
	 *            connection to database where to execute this query
	 * @return the update count
	 * @exception RuntimeException
	 *                if the execution fails
	 */
	public int executeUpdate(Connection con) {
		boolean traceEnabled = isSqlTracingEnabled();
		if (traceEnabled)
		{
			enableSqlTracing(con);
		}
		try {
			PreparedStatement s = createStatement(con);
			try {
				execute(s);
				// getUpdateCount returns -1 when the statement produced a result set rather than a
				// count.
				return s.getUpdateCount();
			} finally {
				s.close();
			}
		} catch (Throwable e) {
			// Every failure, checked or not, is wrapped in a RuntimeException that carries the
			// query name and the current parameters.
			throw processException(e);
		} finally {
			// Tracing is switched off in finally, so the session does not stay traced after a
			// failure.
			if (traceEnabled)
			{
				disableSqlTracing(con);
			}
		}
	}

	/**
	 * add the current bind parameters to the batch and clear them
	 */
	public void addBatch()
	{
		// The parameters are copied before clearing because the list object is reused for the next
		// set. For a procedure query, clearing also drops the cursor slot, so later sets have no
		// placeholder at position 1.
		List batchSet = new ArrayList();
		batchSet.addAll(parameters);
		batch.add(batchSet);
		parameters.clear();
	}
	
	/**
	 * execute a batch of updates
	 * 
	 * @param con
	 *            connection to database where to execute this query
	 * @return int[] an array of update counts.
	 */
	public int[] executeBatchUpdate(Connection con) {
		boolean traceEnabled = isSqlTracingEnabled();
		if (traceEnabled)
		{
			enableSqlTracing(con);
		}
		try {
			PreparedStatement s = createStatement(con);
			try {
				// Every set is bound against the one shared sqltypes list, so each set must add
				// values in the same order and with the same types.
				for (int i = 0; i < batch.size(); i++) {
					List parameters = (List) batch.get(i);
					if (log.isDebugEnabled()) {
						log.debug("executing update query " + queryName
								+ " on " + s.getConnection());
						log.debug(sql);
						log.debug("parameters: " + parameters);
						log.debug("sql types: " + sqltypes);
					}
					bindParams(s, parameters);
					s.addBatch();
				}
				// Returns an empty array when addBatch was never called. The batch list is not
				// cleared afterwards, so running again resubmits every earlier set.
				return s.executeBatch();
			} finally {
				s.close();
			}
		} catch (Throwable e) {
			throw processException(e);
		} finally {
			if (traceEnabled)
			{
				disableSqlTracing(con);
			}
		}
	}

	/**
	 * set the max number of rows returned by this query
	 * 
	 * @param max
	 *            maximum rows to return in result set
	 */
	public void setMaxNumberOfRowsReturned(int max) {
		this.maxNumberOfRowsReturned = max;
	}

	/**
	 * execute query and read result with specified row reader
	 * 
	 * @param con
	 *            connection to database where to execute this query
	 * @param rrr
	 *            result row reader object
	 * @return a list of results read
	 */
	public List executeAndRead(Connection con, ResultRowReader rrr) {
		boolean traceEnabled = isSqlTracingEnabled();
		if (traceEnabled)
		{
			enableSqlTracing(con);
		}
		try {
			PreparedStatement s = createStatement(con);
			try {
				// The result set is read completely before the statement is closed in finally.
				return readResultSet(execute(s), rrr);
			} finally {
				s.close();
			}
		} catch (Throwable e) {
			throw processException(e);
		} finally {
			if (traceEnabled)
			{
				disableSqlTracing(con);
			}
		}
	}

	/**
	 * read ResultSet using row reader supplied
	 * 
	 * @param rs
	 *            ResultSet to read
	 * @param rrr
	 *            result row reader object
	 * @return a list of objects representing results read.
	 */
	private List readResultSet(ResultSet rs, ResultRowReader rrr)
			throws SQLException {
		List container = new ArrayList();
		while (rs.next())
			container.add(rrr.readObject(new ResultRow(rs)));
		return container;
	}

	/**
	 * process an exception and create a new RuntimeException
	 * 
	 * @param t
	 *            throwable being raised
	 * @return RuntimeException created
	 */
	private RuntimeException processException(Throwable t) {
		// Reports the instance parameters; for batch updates these are the values added since the
		// last addBatch, not the failing set.
		String text = "Database exception (" + t.getMessage() + ") executing "
				+ queryName + " with parameters " + parameters;
		return new RuntimeException(text, t);
	}

	/**
	 * create prepared statement for current query
	 * 
	 * @param con
	 *            connection to create SQL statement on
	 * @return a new PreparedStatement created
	 */
	private PreparedStatement createStatement(Connection con)
			throws SQLException {
		PreparedStatement stmt = null;
		if (type == TYPE_SQL) {
			stmt = con.prepareStatement(sql);
		} else if (type == TYPE_PROC) {
			stmt = con.prepareCall(sql);
		}
		// Returns null for any type other than TYPE_SQL or TYPE_PROC.
		return stmt;
	}

	/**
	 * bind parameters to statement
	 * 
	 * @param ps
	 *            the prepared statement to bind to.
	 * @param parameters
	 *            set of bind parameters.
	 */
	private void bindParams(PreparedStatement ps, List parameters)
			throws SQLException {
		// JDBC bind positions are 1-based, so parameter i reads list entry i-1.
		for (int i = 1; i <= parameters.size(); i++) {
			// Registration happens only when the statement is a CallableStatement, which
			// prepareCall gives for procedure queries.
			if (type == TYPE_PROC && i == 1) // register the returned cursor (Oracle cursor type)
			{
				if (ps instanceof CallableStatement)
					((CallableStatement) ps).registerOutParameter(1,
							OracleTypes.CURSOR);
			}

			if (sqltypes.get(i - 1) != null) {
				Object val = parameters.get(i - 1);
				int valType = ((Integer) (sqltypes.get(i - 1))).intValue();
				if (val == null) {
					// Nulls are bound with the recorded SQL type. For an addObject null this is
					// Types.OTHER.
					ps.setNull(i, valType);
				}
				else if (valType == Types.DATE)
					ps.setDate(i, (java.sql.Date) val, calendar);
				else if (valType == Types.TIMESTAMP)
					ps.setTimestamp(i, (java.sql.Timestamp) val, calendar);
				else if (valType == Types.BINARY)
					ps.setBytes(i, (byte[]) val);
				else
				{ // leave to driver.
					ps.setObject(i, val); 
				}
			} else {
				throw new SQLException("parameter " + i + " not set");
			}
		}
	}

	/**
	 * execute query supplied
	 * 
	 * @param ps
	 *            the prepared statement to execute.
	 * @return the ResultSet of the query
	 */
	private ResultSet executeStatement(PreparedStatement ps)
			throws SQLException {
		// A limit of 0 is still passed to setMaxRows, and JDBC treats 0 as no limit.
		if (maxNumberOfRowsReturned != NO_LIMIT) {
			ps.setMaxRows(maxNumberOfRowsReturned);
			ps.setFetchSize(maxNumberOfRowsReturned);
		}
		ps.execute();
		if (type == TYPE_PROC)
			return (ResultSet) ((CallableStatement) ps).getObject(1);
		else
			return ps.getResultSet();
	}

	public String toString() {
		return "{Query sql='"
				+ sql
				+ "'"
				+ ", parameters="
				+ (parameters == null ? null : "size:" + parameters.size()
						+ parameters)
				+ ", sqltypes="
				+ (sqltypes == null ? null : "size:" + sqltypes.size()
						+ sqltypes) + "}";
	}

	private boolean isSqlTracingEnabled() {
		return sqlTracer.isSqlTracingEnabledForQuery(queryName);
	}

	private void enableSqlTracing(Connection connection) {
		Statement statement = null;
		try {
			statement = connection.createStatement();
			try {
				String traceFileName = null;
				// Get trace file name
				ResultSet filenameRs = statement.executeQuery("SELECT 'tkprof ' || pa.value || '/' || lower(g.global_name) || '_ora_' || p.spid || '.trc /tmp/' || lower(g.global_name) || '_ora_' || p.spid || '.trk sys=no; less /tmp/' || lower(g.global_name) || '_ora_' || p.spid || '.trk'\n FROM v$process p, v$session s, v$parameter pa, global_name g\n WHERE p.addr=s.paddr AND s.username=user \n AND s.audsid = ( SELECT Sys_Context ('USERENV','SESSIONID') AUDSID FROM dual )\n and pa.name = 'user_dump_dest'");
				while (filenameRs.next()) {
					traceFileName = filenameRs.getString(1);
				}

				log.info("Enabling SQL traces for query: " + queryName + ", check traces using the command: \n" + traceFileName + "\n");
				
				int rowCount = statement
						.executeUpdate("ALTER SESSION SET sql_trace=TRUE");
				// ALTER SESSION returns 0 on success, so only a negative count counts as failure.
				if (rowCount < 0) 
				{ 
					throw new RuntimeException(
							"Unable to enable SQL traces for query: "
									+ queryName);
				} 
			} finally 
			{
				statement.close();
			}
		} catch (SQLException e) 
		{
			throw new RuntimeException(
					"Unable to enable SQL traces for query: " + queryName, e);
		}
	}

	private void disableSqlTracing(Connection connection) {
		try {
			Statement statement = null;
			try {
				log.info("Disabling SQL traces for query: " + queryName);
				statement = connection.createStatement();
				int rowcnt = statement
						.executeUpdate("ALTER SESSION SET sql_trace=FALSE");
				if (rowcnt < 0) {
					throw new SQLException(
							"Unable to disable SQL traces for query: "
									+ queryName);
				}
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) 
		{ 
			// When tracing cannot be switched off, the connection is rolled back and closed so it
			// is not reused while still traced; the caller's connection is then no longer usable.
			rollbackAndCloseSqlConnection(connection);
			throw new RuntimeException(
					"Unable to disable SQL traces for query: " + queryName, e);
		}
	}

	/**
	 * Roll back and close JDBC connection
	 * 
	 * @param sqlConnection
	 */
	private void rollbackAndCloseSqlConnection(Connection sqlConnection) {
		try {
			sqlConnection.rollback();
		} catch (SQLException e1) {
			log.error(
					"Unable to rollback connection when disabling SQL traces",
					e1);
		}

		try {
			sqlConnection.close();
		} catch (SQLException e) {
			log.error(
					"Unable to close connection when disabling SQL traces", e);
		}
	}
}
