/*
 * Streams rows to the HTTP response as AMF3 instead of keeping them in the inherited list. Each
 * appended row map is written and flushed at once, and terminateResultSet ends the stream with the
 * row count.
 */
package eswf.jdbc;

import eswf.exception.FoundationException;
import eswf.exception.GeneralException;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.Amf3Output;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public class ResultSetLargeList extends ResultSetList
{
	private SerializationContext sContext;

	private Amf3Output amf3Output;

	private int totalRowNum = 0;

	public ResultSetLargeList(HttpServletResponse response) throws FoundationException
	{
		try
		{
			sContext = flex.messaging.io.SerializationContext.getSerializationContext();
			amf3Output = new flex.messaging.io.amf.Amf3Output(sContext);
			amf3Output.setOutputStream(response.getOutputStream());
		}
		catch (IOException e)
		{
			throw new GeneralException(e);
		}
	}

	@Override
	public void appendResultObject(Map m) throws FoundationException
	{
		try
		{
			// Resets the output before each row so no encoding state carries over from earlier
			// rows.
			amf3Output.reset();
			amf3Output.writeObject(m);
			amf3Output.flush();
			totalRowNum++;
		}
		catch (IOException e)
		{
			throw new GeneralException(e);
		}
	}

	@Override
	public void terminateResultSet() throws FoundationException
	{
		try
		{
			// The count follows the last row as a double, e.g. 3.0 after three rows.
			amf3Output.writeDouble(totalRowNum);
			amf3Output.flush();
		}
		catch (IOException e)
		{
			throw new GeneralException(e);
		}
	}
}
