/*
 * Runs queries, updates, batches and stored-procedure calls on the connection of its
 * ManagedConnection, holding one JDBC Statement at a time. Every execute method first calls
 * setupStatement, which closes the previous Statement and its CLOBs and then creates a new one.
 * For parameterized SQL, setupPrepared binds values from a Map by parameter name, in the order of
 * the SQL's parameter list. Result rows become maps keyed by lower-cased column names, and each
 * row is passed to a handler and a collector. The number format and trace settings are read from
 * the jdbc.config element by the first constructor call and are shared by all instances.
 */
package eswf.jdbc;

import eswf.config.ConfigurationManager;
import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.exception.SqlException;
import eswf.log.StackLogger;
import eswf.managers.MessageManager;
import eswf.util.CastUtils;
import eswf.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.sql.CLOB;

import org.apache.log4j.Logger;
import org.dom4j.Element;

public class ManagedStatement {

    /**
     * Owner whose connection is used to create every new Statement.
     */
    private ManagedConnection mConnect;

    /**
     * Statement from the latest execute call; the next call closes it and replaces it.
     */
    private Statement stmt;

    /**
     * Built from the decimal-format setting; it stays null until the first constructor runs, and
     * that null is the test used to load the settings once.
     */
    private static DecimalFormat formatter;

    /** This statement's own copy of the shared formatter, which is not thread-safe. */
    private DecimalFormat numberFormat;

    /** CLOBs made for the current statement's parameters, freed when it closes. */
    private List<Clob> clobs = new ArrayList<Clob>();

    /**
     * When true, queried rows are also collected and logged as a text table.
     */
    private static boolean onResultTrace = false;

    /**
     * Maximum number of rows shown in that table: -1 shows every row, and 0 shows none, so the log
     * reports No data.
     */
    private static int resultTraceRowCount = 0;

    /**
     * Logs each Statement close when statement-close-log is present and true.
     */
    private static boolean isCloseLog = false;

    private Logger logger = Logger.getLogger(ManagedStatement.class);

    public ManagedStatement(ManagedConnection mc) throws FoundationException {
        // The settings are read only while the formatter is null, so they load once per class and
        // later changes to the configuration are not picked up.
        if (formatter == null) {
            Element e = ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("jdbc.config");
            formatter = new DecimalFormat(e.elementTextTrim("decimal-format"));
            onResultTrace = Boolean.valueOf(e.elementTextTrim("query-result-trace"));
            // Integer.valueOf throws NumberFormatException when this setting is missing or not a
            // number, which aborts construction.
            resultTraceRowCount = Integer.valueOf(e.elementTextTrim("query-result-trace-row-count"));
            // statement-close-log is optional; without it, close logging stays off.
            if (e.elementTextTrim("statement-close-log") != null)
                isCloseLog = Boolean.valueOf(e.elementTextTrim("statement-close-log"));
        }

        numberFormat = (DecimalFormat) formatter.clone();
        mConnect = mc;
    }

    public void close() throws FoundationException {
        if (stmt != null) {
            try {
                // CLOBs are freed before the Statement closes, and the list is cleared so that a
                // later close does not free them again.
                for (Clob clob : clobs) clob.free();
                clobs.clear();
                stmt.close();
                if (isCloseLog == true) StackLogger.info("Statement", "[Statement] close");
            } catch (SQLException e) {
                throw new SqlException(e);
            }
        }
    }

    private void setupStatement(PreparedSQL sql) throws FoundationException {
        // Closing first keeps one open Statement per instance, so anything read from the previous
        // one must be consumed before the next call.
        close();
        try {
            // Callable is tested before prepared, so callable SQL gets a CallableStatement, which
            // is the type setupPrepared and executeProcedure cast to for output parameters.
            if (sql.isCallable())
                stmt = mConnect.getConnection().prepareCall(sql.getSql());
            else if (sql.isPrepared())
                stmt = mConnect.getConnection().prepareStatement(sql.getSql());
            else
                stmt = mConnect.getConnection().createStatement();
        } catch (SQLException e) {
            throw new SqlException(e, sql);
        }
    }

    private void setupPrepared(PreparedSQL sql, Map map) throws FoundationException {
        // A null map is replaced by an empty one, so every parameter lookup reads null.
        if (map == null) {
            map = new eswf.dataobject.Map();
        }
        List<?> parameters = sql.getParameters();
        Iterator<?> it = parameters.iterator();
        PreparedStatement pstmt = (PreparedStatement) stmt;
        // JDBC positions start at 1 and advance for output parameters too, so each position
        // follows the parameter list order and matches the placeholders.
        int idx = 1;
        try {
            while (it.hasNext()) {
                PreparedParameter parameter = (PreparedParameter) it.next();
                // Output parameters are only registered here; executeProcedure reads their values
                // after execution, and the cast requires a CallableStatement.
                if (parameter.isInput()) {
                    switch (parameter.getType()) {
                        case Types.BINARY:
                        case Types.VARBINARY:
                        case Types.BLOB:
                            byte[] ba = (byte[]) map.get(parameter.getName());
                            // Non-empty arrays are streamed with their length; a null or
                            // zero-length array goes through setBytes.
                            if (ba != null && ba.length > 0) {
                                InputStream is = new ByteArrayInputStream(ba);
                                pstmt.setBinaryStream(idx, is, ba.length);
                            } else
                                pstmt.setBytes(idx, ba);
                            break;
                        case Types.CLOB:
                            String value = (String) map.get(parameter.getName());
                            // Null and empty strings are both bound as SQL NULL of the CLOB type.
                            if (value == null || value.equals("")) {
                                pstmt.setNull(idx, parameter.getType());
                            } else {
                                // A driver CLOB is preferred; when none can be made, the text is
                                // streamed as characters with its length, for example 12 for a
                                // 12-character string.
                                Clob clob = createClob(pstmt);
                                if (clob != null) {
                                    clob.setString(1, value);
                                    pstmt.setClob(idx, clob);
                                } else {
                                    StringReader sr = new StringReader(value);
                                    pstmt.setCharacterStream(idx, sr, value.length());
                                }
                            }
                            break;
                        case Types.LONGVARCHAR:
                            String lvc = (String) map.get(parameter.getName());
                            if (lvc == null || lvc.equals("")) {
                                pstmt.setNull(idx, parameter.getType());
                            } else {
                                StringReader sr = new StringReader(lvc);
                                pstmt.setCharacterStream(idx, sr, lvc.length());
                            }
                            break;
                        case Types.NUMERIC:
                        case Types.FLOAT:
                        case Types.DOUBLE:
                            // These types are bound as a double, whatever the value's Java type,
                            // through CastUtils.
                            pstmt.setDouble(idx, CastUtils.toDouble(map.get(parameter.getName())));
                            break;

                        case Types.INTEGER:
                            pstmt.setInt(idx, CastUtils.toInt(map.get(parameter.getName())));
                            break;
                        case Types.DATE:
                            // Dates are bound as a Timestamp so the time of day is kept.
                            pstmt.setTimestamp(idx, new Timestamp(
                                    CastUtils.toDate(map.get(parameter.getName())).getTime()));
                            break;
                        // Any other type binds the value's toString text, and null or an empty
                        // string becomes SQL NULL of the parameter's type.
                        default: {
                            Object o = map.get(parameter.getName());
                            if (o == null || o.equals("")) {
                                pstmt.setNull(idx, parameter.getType());
                            } else {
                                pstmt.setString(idx, o.toString());
                            }
                            break;
                        }
                    }
                } else
                    ((CallableStatement) stmt).registerOutParameter(idx, parameter.getType());
                idx++;
            }
        } catch (SQLException e) {
            throw new SqlException(e, sql);
        }
    }

    /**
     * Creates a CLOB through the driver's own createClob when available,
     * otherwise a temporary Oracle CLOB; returns null when neither applies.
     */
    protected Clob createClob(PreparedStatement pstmt) throws SQLException {
        Object o = null;
        Connection conn = pstmt.getConnection();
        DatabaseMetaData meta = conn.getMetaData();
        // Reflection looks for a zero-argument createClob in the connection's class chain before
        // calling it; without it, the Oracle route or null is used.
        boolean find = findMethod(conn.getClass(), "createClob");

        if (find) {
            o = conn.createClob();
        } else if ("oracle.jdbc.driver.OracleDriver".equals(
                DriverManager.getDriver(meta.getURL()).getClass().getName())) {
            // This route applies only when the driver registered for the connection URL is the
            // Oracle driver; the temporary CLOB lives for the session until it is freed.
            o = CLOB.createTemporary(stmt.getConnection(), true, CLOB.DURATION_SESSION);
        }
        // Every CLOB made here is recorded so that close frees it.
        if (o != null) clobs.add((Clob) o);
        return (Clob) o;
    }

    /**
     * getDeclaredMethods omits inherited methods, so the search recurses up the superclasses and
     * returns false once it passes Object; interfaces are not searched.
     */
    protected boolean findMethod(Class clazz, String methodName) {
        if (clazz == null)
            return false;
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (methodName.equals(method.getName()) && method.getParameterTypes().length == 0)
                return true;
        }

        return findMethod(clazz.getSuperclass(), methodName);
    }

    public void executeQuery(PreparedSQL sql, Map map, int timeout, IResultSet<?> irs, IResultSetHandler rsh,
                             boolean isSingle) throws FoundationException {
        // A null SQL is rejected with the framework message ERROR.00001.
        if (sql == null)
            throw new GeneralException(MessageManager.getInstance().getMessage("framework", "ERROR.00001"));

        // SQL excluded from tracing logs only its summary info; otherwise the full SQL is logged.
        if (sql.excludeTrace())
            logger.info(sql.getInfo());
        else
            logger.info(sql);

        ResultSet rs = null;
        try {
            setupStatement(sql);

            // A timeout of zero or less leaves the driver's default in place.
            if (timeout > 0) {
                stmt.setQueryTimeout(timeout);
            }

            // Prepared SQL binds the map values first; plain SQL runs its text directly and
            // ignores the map.
            if (sql.isPrepared()) {
                setupPrepared(sql, map);
                rs = ((PreparedStatement) stmt).executeQuery();
            } else
                rs = stmt.executeQuery(sql.getSql());

            ResultSetMetaData data = rs.getMetaData();
            int size = data.getColumnCount();
            String[] names = new String[size];
            int[] types = new int[size];

            // Column names and types are read once, so every row uses the same keys; for example,
            // a column EMP_NO becomes the key emp_no.
            for (int i = 0; i < size; i++) {
                names[i] = data.getColumnName(i + 1).toLowerCase();
                types[i] = data.getColumnType(i + 1);
            }

            irs.initiateResultSet();

            boolean passedFirstRow = false;
            List<String[]> traces = null;
            Map<String, Integer> maxSizesPerColumn = null;
            int maxColumnSize = 0;
            String[] columns = null;

            if (onResultTrace) {
                traces = new ArrayList<>();
                maxSizesPerColumn = new HashMap<>();
            }

            int rowCount = 0;
            while (rs.next()) {
                Map row = new eswf.dataobject.Map();
                for (int i = 0; i < size; i++) {
                    switch (types[i]) {
                        case Types.BINARY:
                        case Types.VARBINARY:
                        case Types.LONGVARBINARY:
                            row.put(names[i], rs.getBytes(i + 1));
                            break;
                        case Types.NUMERIC: {
                            // getString detects SQL NULL before the value is formatted as text
                            // with the configured pattern; with #,##0.## a value of 1234.5 becomes
                            // 1,234.5.
                            if (rs.getString(i + 1) != null) {
                                row.put(names[i], numberFormat.format(rs.getBigDecimal(i + 1)));
                            } else
                                row.put(names[i], null);
                            break;
                        }
                        case Types.BLOB:
                            // BLOB columns keep the driver's Blob object rather than a copy of its
                            // bytes.
                            row.put(names[i], rs.getBlob(i + 1));
                            break;
                        default: {
                            row.put(names[i], rs.getString(i + 1));
                            break;
                        }
                    }
                }

                // Rows are traced only up to the configured limit, but every row is still counted
                // and delivered.
                if (onResultTrace && (resultTraceRowCount == -1 || rowCount < resultTraceRowCount)) {
                    // The first traced row supplies the header, taken in the row map's key order,
                    // and starts each column's width at the display length of its name.
                    if (!passedFirstRow) {
                        Object[] temp = row.keySet().toArray();
                        columns = new String[temp.length];

                        for (int i = 0; i < temp.length; i++)
                            columns[i] = temp[i].toString();

                        for (String c : columns) {
                            int length = StringUtils.getDisplayLength(c);

                            maxSizesPerColumn.put(c, length);

                            if (maxColumnSize < length)
                                maxColumnSize = length;
                        }

                        traces.add(columns);
                    }

                    passedFirstRow = true;

                    String[] rowData = new String[columns.length];

                    // Each traced value widens its column when it is longer, and null is shown as
                    // the text null.
                    for (int i = 0; i < columns.length; i++) {
                        String c = columns[i];
                        Object o = row.get(c);
                        String v = null;

                        if (o == null)
                            v = "null";
                        else
                            v = o.toString();

                        rowData[i] = v;
                        int length = StringUtils.getDisplayLength(v);

                        if (maxSizesPerColumn.get(c) < length)
                            maxSizesPerColumn.put(c, length);

                        if (maxColumnSize < length)
                            maxColumnSize = length;
                    }

                    traces.add(rowData);
                }

                rowCount++;
                // The handler sees each row before the row is appended to the collector.
                rsh.execute(row);
                irs.appendResultObject(row);

                // For a single-row request the loop stops after the first row, so rowCount is at
                // most 1.
                if (isSingle)
                    break;
            }

            irs.terminateResultSet();

            if (!sql.excludeTrace()) {
                logger.info("ResultSetCount[ " + rowCount + " ]");

                if (onResultTrace) {
                    // blanks holds the widest width in spaces, and each cell takes a prefix of it
                    // to right-align its value; for a column width of 5 and the value 12, the cell
                    // is "|    12 ", with three padding spaces after the separator's own space.
                    StringBuffer bl = new StringBuffer();
                    for (int i = 0; i < maxColumnSize; i++)
                        bl.append(' ');

                    String blanks = bl.toString();

                    // When no row was traced, because the result was empty or the limit is 0, the
                    // log reports No data and the method returns; the finally block still closes
                    // the result set.
                    if (columns == null) {
                        logger.info("jdbc result trace [No data]");
                        return;
                    }

                    StringBuffer sb = new StringBuffer("jdbc result trace\r\n");
                    Iterator<String[]> it = traces.iterator();

                    while (it.hasNext()) {
                        String[] rowData = it.next();

                        for (int i = 0; i < columns.length; i++) {
                            String value = rowData[i];
                            sb.append("| ");
                            sb.append(blanks.substring(0, maxSizesPerColumn.get(columns[i]) - StringUtils.getDisplayLength(value)));
                            sb.append(value);
                            sb.append(" ");
                        }

                        sb.append("|");
                        sb.append("\r\n");
                    }

                    sb.append("[ ");
                    // The footer reads shown / total: with a limit of 10 and 25 rows it is [ 10 /
                    // 25 ], and with -1 it is [ 25 / 25 ].
                    sb.append(resultTraceRowCount == -1 ? rowCount : (resultTraceRowCount < rowCount ? resultTraceRowCount : rowCount));
                    sb.append(" / ");
                    sb.append(rowCount);
                    sb.append(" ]");
                    logger.info(sb.toString());
                }
            }
        } catch (SQLException e) {
            throw new SqlException(e, sql);
        } finally {
            // The ResultSet is closed on every path; the Statement stays open until the next call
            // or close.
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new SqlException(e);
                }
        }
    }

    public int executeUpdate(PreparedSQL sql, Map map, int timeout) throws FoundationException {
        if (sql == null)
            throw new GeneralException(MessageManager.getInstance().getMessage("framework", "ERROR.00001"));
        if (sql.excludeTrace())
            logger.info(sql.getInfo());
        else
            logger.info(sql);

        try {
            setupStatement(sql);

            if (timeout > 0) {
                stmt.setQueryTimeout(timeout);
            }
            // Returns the driver's update count; prepared SQL binds the map first, and plain SQL
            // ignores it.
            if (sql.isPrepared()) {
                setupPrepared(sql, map);
                return ((PreparedStatement) stmt).executeUpdate();
            } else
                return stmt.executeUpdate(sql.getSql());
        } catch (SQLException e) {
            throw new SqlException(e, sql);
        }
    }

    public int[] executeBatch(PreparedSQL sql, List<? extends Map> list, int timeout) throws FoundationException {
        if (sql == null)
            throw new GeneralException(MessageManager.getInstance().getMessage("framework", "ERROR.00001"));

        boolean logged = false;

        try {
            setupStatement(sql);

            // Batching needs a prepared statement; plain SQL is rejected with ERROR.00002.
            if (!sql.isPrepared())
                throw new GeneralException(MessageManager.getInstance().getMessage("framework", "ERROR.00002"));

            PreparedStatement pstmt = (PreparedStatement) stmt;

            if (timeout > 0) {
                stmt.setQueryTimeout(timeout);
            }

            int length = list.size();
            boolean onlog = logger.isInfoEnabled();
            StringBuffer log = null;

            // One log entry is built for the whole batch: the SQL first, then each parameter map
            // unless parameter tracing is excluded.
            if (onlog && !sql.excludeTrace()) {
                log = new StringBuffer(sql.toString());
                log.append("\r\n");
            }

            for (int i = 0; i < length; i++) {
                Map map = list.get(i);

                if (onlog && !sql.excludeTrace() && !sql.excludeParameterTrace()) {
                    log.append("BatchObject [");
                    log.append(i);
                    log.append("] : ");

                    // Invisible parameters are masked, so a map {id=7, pwd=x} with pwd invisible
                    // is logged as {id=7, pwd=?}.
                    if (sql.hasInvisibleParameters()) {
                        log.append("{");
                        Iterator<String> keyIterator = map.keySet().iterator();
                        while (keyIterator.hasNext()) {
                            String key = keyIterator.next();
                            log.append(key).append("=");

                            if (sql.containsInvisibleParameter(key))
                                log.append("?");
                            else
                                log.append(map.get(key));

                            if (keyIterator.hasNext())
                                log.append(", ");
                        }
                        log.append("}");
                    } else
                        log.append(map);

                    log.append("\r\n");
                }

                // Each map is bound and queued in turn, and any CLOBs made along the way stay
                // alive until close.
                setupPrepared(sql, map);
                pstmt.addBatch();
            }

            // When tracing is excluded, only the summary info is logged.
            if (onlog && !sql.excludeTrace()) {
                logger.info(log);
                logged = true;
            } else
                logger.info(sql.getInfo());

            // Returns one count per queued map, in list order, as the driver reports them.
            return pstmt.executeBatch();
        } catch (SQLException e) {
            // On failure the SQL is logged if the batch entry has not been written yet, so the
            // failing statement still appears in the log.
            if (!logged && logger.isInfoEnabled())
                logger.info(sql);

            throw new SqlException(e, sql);
        }
    }

    public boolean execute(PreparedSQL sql, int timeout) throws FoundationException {
        if (sql == null)
            throw new GeneralException(MessageManager.getInstance().getMessage("framework", "ERROR.00001"));

        if (sql.excludeTrace())
            logger.info(sql.getInfo());
        else
            logger.info(sql);

        try {
            setupStatement(sql);

            if (timeout > 0) {
                stmt.setQueryTimeout(timeout);
            }

            // The SQL text runs without any parameter binding; the result is true when the first
            // result is a ResultSet.
            return stmt.execute(sql.getSql());
        } catch (SQLException e) {
            throw new SqlException(e, sql);
        }
    }

    /**
     * Calls a stored procedure: inputs are bound from map, and outputs are written into receiver
     * under their parameter names.
     */
    public void executeProcedure(PreparedSQL sql, Map map, Map receiver, IResultSet<?> irs) throws FoundationException {
        ResultSet rs = null;
        if (sql.excludeTrace())
            logger.info(sql.getInfo());
        else
            logger.info(sql);

        try {
            setupStatement(sql);
            // setupPrepared both binds inputs and registers outputs, so it has to run before
            // execute.
            setupPrepared(sql, map);

            CallableStatement cstmt = (CallableStatement) stmt;
            cstmt.execute();

            List<?> parameters = sql.getParameters();
            Iterator<?> it = parameters.iterator();

            // Positions are counted the same way as in setupPrepared, so each output is read from
            // the index where it was registered.
            int idx = 1;
            while (it.hasNext()) {
                PreparedParameter parameter = (PreparedParameter) it.next();

                if (!parameter.isInput()) {
                    switch (parameter.getType()) {
                        // An Oracle cursor output is read row by row into irs, in the same row
                        // shape as executeQuery, and irs's collected result is stored in receiver.
                        case oracle.jdbc.OracleTypes.CURSOR: {
                            irs.initiateResultSet();

                            rs = (ResultSet) cstmt.getObject(idx);

                            ResultSetMetaData data = rs.getMetaData();
                            int size = data.getColumnCount();
                            String[] names = new String[size];
                            int[] types = new int[size];

                            for (int i = 0; i < size; i++) {
                                names[i] = data.getColumnName(i + 1).toLowerCase();
                                types[i] = data.getColumnType(i + 1);
                            }

                            while (rs.next()) {
                                Map row = new eswf.dataobject.Map();
                                for (int i = 0; i < size; i++) {
                                    switch (types[i]) {
                                        case Types.BINARY:
                                        case Types.VARBINARY:
                                        case Types.LONGVARBINARY:
                                            row.put(names[i], rs.getBytes(i + 1));
                                            break;
                                        case Types.NUMERIC: {
                                            if (rs.getString(i + 1) != null) {
                                                row.put(names[i], numberFormat.format(rs.getBigDecimal(i + 1)));
                                            } else
                                                row.put(names[i], null);
                                            break;
                                        }
                                        case Types.BLOB:
                                            row.put(names[i], rs.getBlob(i + 1));
                                            break;
                                        default:
                                            row.put(names[i], rs.getString(i + 1));
                                            break;
                                    }
                                }
                                irs.appendResultObject(row);
                            }
                            irs.terminateResultSet();
                            receiver.put(parameter.getName(), irs.getResultSet());
                            break;
                        }
                        default:
                            // Any other output is read as a string.
                            receiver.put(parameter.getName(), cstmt.getString(idx));
                            break;
                    }
                }
                idx++;
            }
        } catch (SQLException e) {
            throw new SqlException(e, sql);
        } finally {
            // The cursor's ResultSet is closed even when reading fails.
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new SqlException(e);
                }
        }
    }
}
