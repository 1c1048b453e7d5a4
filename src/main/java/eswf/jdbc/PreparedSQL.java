/*
 * Turns a SQL template into executable text, an ordered list of bind parameters and a readable
 * trace. Each constructor first runs bracketed script blocks through ScriptManager. Then compose
 * keeps or drops each [ ... ] optional section, and exchange turns #name# and $name$ into ? marks,
 * recording a PreparedParameter for each, and splices @name@ in as literal text. toString finishes
 * the trace that exchange builds. A static flag, read once from the jdbc.config descriptor,
 * decides whether callable statements are wrapped in braces.
 */
package eswf.jdbc;

import eswf.config.ConfigurationManager;
import eswf.exception.FoundationException;
import eswf.managers.ScriptManager;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Element;

/**
 * PreparedSQL 封装SQL语句，提供脚本执行和参数替换功能
 * 
 */
public class PreparedSQL
{
	private String sql;

	private String dataSourceName;

	private ArrayList<PreparedParameter> parameters = new ArrayList<PreparedParameter>();

	/**
	 * Trace text: info, a line break, then the SQL with parameter values shown inline; toString
	 * appends a summary to it.
	 */
	private StringBuffer presentation;
	private String info;

	private List<Association> associations;
	private String resultSetHandler;

	protected static Pattern replacePattern = Pattern
			.compile("\\@[^\\@^\\s]+\\@|\\#[^\\#^\\s]+\\#|\\$[^\\$^\\s]+\\$");

	protected static Pattern parameterPattern = Pattern
			.compile("\\#[^\\#^\\s]+\\#|\\$[^\\$^\\s]+\\$");

	/**
	 * Matches a bracketed section with no brackets or carets inside, so only innermost brackets
	 * form optional sections.
	 */
	protected static Pattern optionalPattern = Pattern.compile("\\[[^\\[^\\]]*\\]");

	/**
	 * Set by exchange on any placeholder match, including @ substitutions, not only bind
	 * parameters.
	 */
	private boolean isPrepared = false;

	private boolean isCallable = false;
	
	/**
	 * Guards toString so the statement summary is appended to presentation only once.
	 */
	private boolean calledToString = false;

	private static boolean isNoCurlyBraceCallableStatement;

	private static boolean initialized = false;

	private boolean excludeTrace = false;

	private boolean excludeParameterTrace = false;

	/**
	 * Names of $-delimited parameters, collected by exchange only when parameter tracing is on;
	 * their values show as ? in the trace.
	 */
	private List<String> invisibleParameters = new ArrayList<String>();

	public PreparedSQL(String sql, String dataSource, Map<String, Object> condition,
			boolean isCallable) throws FoundationException
	{
		this(sql, dataSource, condition, isCallable, "", false, false);
	}

	public PreparedSQL(String sql, String dataSource, Map<String, Object> condition,
			boolean isCallable, String info, boolean excludeTrace,
			boolean excludeParameterTrace) throws FoundationException
	{
		// Read on first construction only; later instances reuse the static value.
		if (!initialized)
		{
			Element e = ConfigurationManager.getInstance().getConfigDescriptor()
					.getDescriptorElement("jdbc.config");
			isNoCurlyBraceCallableStatement = "true".equalsIgnoreCase(e
					.elementTextTrim("no-curly-brace-callable-statement"));
			initialized = true;
		}
		this.isCallable = isCallable;
		this.sql = ScriptManager.doScriptByBracket(sql, '{', '}', condition, "");
		this.info = info;
		dataSourceName = dataSource;
		// Set before exchange, which builds the trace presentation from it.
		this.excludeParameterTrace = excludeParameterTrace;
		if (condition != null)
		{
			this.sql = exchange(compose(this.sql, condition), condition);
		}
		else
		{
			// exchange looks values up in the map, so a null condition is replaced with an empty
			// one; compose is skipped, leaving any [ ... ] text in the SQL.
			condition = new HashMap<String, Object>();
			this.sql = exchange(this.sql, condition);
		}
		this.excludeTrace = excludeTrace;
	}

	public PreparedSQL(String sql, String dataSource, Map<String, Object> condition,
			boolean isCallable, List<Association> assocations, String resultSetHandler)
			throws FoundationException
	{
		this(sql, dataSource, condition, isCallable, "", assocations, resultSetHandler,
				false, false);
	}

	/**
	 * Works like the four-argument chain but also keeps the associations and result-set handler
	 * script that ResultSetHandler reads later.
	 */
	public PreparedSQL(String sql, String dataSource, Map<String, Object> condition,
			boolean isCallable, String info, List<Association> assocations,
			String resultSetHandler, boolean excludeTrace, boolean excludeParameterTrace)
			throws FoundationException
	{
		if (!initialized)
		{
			Element e = ConfigurationManager.getInstance().getConfigDescriptor()
					.getDescriptorElement("jdbc.config");
			isNoCurlyBraceCallableStatement = "true".equalsIgnoreCase(e
					.elementTextTrim("no-curly-brace-callable-statement"));
			initialized = true;
		}
		this.isCallable = isCallable;
		this.sql = ScriptManager.doScriptByBracket(sql, '{', '}', condition, "");
		this.info = info;
		dataSourceName = dataSource;
		associations = assocations;
		this.resultSetHandler = resultSetHandler;
		this.excludeParameterTrace = excludeParameterTrace;
		if (condition != null)
		{
			this.sql = exchange(compose(this.sql, condition), condition);
		}
		else
		{
			condition = new HashMap<String, Object>();
			this.sql = exchange(this.sql, condition);
		}
		this.excludeTrace = excludeTrace;
	}

	public String getSql()
	{
		return sql;
	}

	public String getDataSourceName()
	{
		return dataSourceName;
	}

	public boolean isPrepared()
	{
		return isPrepared;
	}

	public boolean isCallable()
	{
		return isCallable;
	}

	public List<PreparedParameter> getParameters()
	{
		return parameters;
	}

	public List<Association> getAssocations()
	{
		return associations;
	}

	public boolean onAssocated()
	{
		return associations != null && associations.size() > 0;
	}

	public String getResultSetHandler()
	{
		return resultSetHandler;
	}

	public boolean onResultSetHandler()
	{
		return resultSetHandler != null;
	}

	public String getInfo()
	{
		return info;
	}

	public boolean excludeTrace()
	{
		return excludeTrace;
	}

	public boolean excludeParameterTrace()
	{
		return excludeParameterTrace;
	}

	public List<String> getInvisibleParameters()
	{
		return invisibleParameters;
	}

	public boolean hasInvisibleParameters()
	{
		return !invisibleParameters.isEmpty();
	}

	public boolean containsInvisibleParameter(String parameter)
	{
		return invisibleParameters.contains(parameter);
	}

	/**
	 * Scans placeholders left to right and appends each replacement to result. From idx it also
	 * copies the literal text between matches into presentation. Example: "id = #id:INTEGER#" with
	 * id=5 yields the SQL "id = ?", the trace "id = '5'" and one INTEGER parameter named id.
	 */
	private String exchange(final String sql, final Map<String, Object> condition)
	{
		StringBuffer result = new StringBuffer();
		presentation = new StringBuffer(info);
		presentation.append("\r\n");
		Matcher exchange = replacePattern.matcher(sql);
		int idx = 0;
		while (exchange.find())
		{
			isPrepared = true;
			String parameter = exchange.group();
			boolean isParameter = isParameter(parameter);
			boolean isInvisibleParameter = isInvisibleParameter(parameter);
			parameter = parameter.substring(1, parameter.length() - 1);
			PreparedParameter preparedParameter = toParameter(parameter);
			presentation.append(sql.substring(idx, exchange.start()));
			if (isParameter)
			{
				// Drops the ":type:direction" suffix so the condition lookup and the invisible
				// list use the bare name.
				parameter = parameter.replaceAll("\\:.*", "");
				exchange.appendReplacement(result, "?");
				if (!excludeParameterTrace)
				{
					if (isInvisibleParameter)
					{
						presentation.append("?");
						invisibleParameters.add(parameter);
					}
					else if (condition.get(parameter) != null)
					{
						presentation.append("'" + condition.get(parameter).toString() + "'");
					}
					else
					{
						presentation.append("null");
					}
				}
				else
				{
					presentation.append("?");
				}
			}
			else
			{
				// @ placeholders go into the SQL text itself; quoteReplacement keeps any $ and \
				// in the value literal, and a missing value leaves nothing in either the SQL or
				// the trace.
				if (condition.get(parameter) != null)
				{
					exchange.appendReplacement(result, Matcher.quoteReplacement(condition
							.get(parameter).toString()));
					presentation.append(condition.get(parameter).toString());
				}
				else
				{
					exchange.appendReplacement(result, "");
				}
			}
			idx = exchange.end();
			// Only # and $ matches add parameters, in match order, which is the order of the ?
			// marks.
			if (isParameter && preparedParameter != null)
			{
				parameters.add(preparedParameter);
			}
		}
		presentation.append(sql.substring(idx));
		exchange.appendTail(result);

		// Callable text is trimmed and wrapped in braces unless the configuration flag turned
		// wrapping off.
		if (isCallable)
		{
			String callableSQL = result.toString().trim();
			if (isNoCurlyBraceCallableStatement)
			{
				return callableSQL;
			}
			else
			{
				return "{" + callableSQL + "}";
			}
		}
		else
		{
			return result.toString();
		}
	}

	/**
	 * For each [ ... ] section, keeps its body without the brackets only if every placeholder
	 * inside has a value that is non-null and not ""; otherwise the whole section is removed. #
	 * and $ placeholders stay for exchange, and @ ones are replaced here. Example: "WHERE 1=1 [AND
	 * name = #name#]" becomes "WHERE 1=1 AND name = #name#" when name is "a", and "WHERE 1=1 "
	 * when name is missing or "".
	 */
	private String compose(String sql, Map<String, Object> condition)
	{
		StringBuffer result = new StringBuffer();
		Matcher optional = optionalPattern.matcher(sql);
		while (optional.find())
		{
			String area = optional.group();
			Matcher replace = replacePattern.matcher(area);
			boolean isFound = true;
			StringBuffer bracket = new StringBuffer();
			while (replace.find())
			{
				String parameter = replace.group();
				boolean isParameter = isParameter(parameter);
				parameter = parameter.substring(1, parameter.length() - 1).replaceAll(
						"\\:.*", "");
				Object value = condition.get(parameter);
				if (value != null && !value.equals(""))
				{
					if (isParameter)
					{
						replace.appendReplacement(bracket, Matcher.quoteReplacement(replace
								.group()));
					}
					else
					{
						replace.appendReplacement(bracket, Matcher.quoteReplacement(value
								.toString()));
					}
				}
				else
				{
					isFound = false;
					replace.appendReplacement(bracket, "");
				}
			}
			replace.appendTail(bracket);
			if (isFound)
			{
				// bracket still starts with [ and ends with ], so substring strips exactly those
				// two characters.
				optional.appendReplacement(result, Matcher.quoteReplacement(bracket
						.substring(1, bracket.length() - 1)));
			}
			else
			{
				optional.appendReplacement(result, "");
			}
		}
		optional.appendTail(result);
		return result.toString();
	}

	/**
	 * $ parameters are bind parameters too; they differ only in being hidden from the trace.
	 */
	private boolean isParameter(String code)
	{
		return code.startsWith("#") && code.endsWith("#")
				|| isInvisibleParameter(code);
	}

	private boolean isInvisibleParameter(String code)
	{
		return code.startsWith("$") && code.endsWith("$");
	}

	/**
	 * Parses "name[:type[:direction]]". The type is the upper-cased name of a java.sql.Types
	 * constant found by reflection, or CURSOR for the Oracle cursor type. An unknown type prints
	 * the stack trace and stays VARCHAR. Direction OUT, in any case, marks an output; anything
	 * else is input. Example: "total:numeric:out" gives name total, Types.NUMERIC, output.
	 */
	private PreparedParameter toParameter(String code)
	{
		int type = Types.VARCHAR;
		String name = null;
		boolean isInput = true;
		int idx = code.indexOf(':');
		if (idx > -1)
		{
			name = code.substring(0, idx);
			String tempType = null;
			// The search starts at idx + 2, so "a::OUT" takes ":OUT" as the type, which then fails
			// lookup and stays VARCHAR input.
			int idx2nd = code.indexOf(':', idx + 2);
			if (idx2nd > -1)
			{
				tempType = code.substring(idx + 1, idx2nd);
				isInput = !code.substring(idx2nd + 1).equalsIgnoreCase("OUT");
			}
			else
			{
				tempType = code.substring(idx + 1);
			}
			try
			{
				if (tempType.trim().toUpperCase().equals("CURSOR"))
				{
					type = oracle.jdbc.OracleTypes.CURSOR;
				}
				else
				{
					type = (Types.class.getField(tempType.trim().toUpperCase()).getInt(null));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			name = code;
		}

		return new PreparedParameter(name, type, isInput);
	}

	@Override
	public String toString()
	{
		// Callable takes precedence over Prepared in the summary, and a statement with no
		// placeholders reports Default.
		if (!calledToString)
		{
			presentation.append("\r\nStatement[ ");
			if (isCallable())
			{
				presentation.append("Callable");
			}
			else if (isPrepared())
			{
				presentation.append("Prepared");
			}
			else
			{
				presentation.append("Default");
			}
			presentation.append(" ] Parameter[ ");
			presentation.append(parameters.size());
			presentation.append(" ]");
			calledToString = true;
		}
		return presentation.toString();
	}
}
