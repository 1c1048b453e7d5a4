/*
 * Contract for a service function: call runs it against an XML definition and maps, factory yields
 * new instances, getCodeAssist describes its tag.
 */
package eswf.service;

import eswf.constant.ServiceConstant;
import eswf.exception.FoundationException;

import java.util.Map;

public interface IFunction extends ServiceConstant {
    public void call(ServiceDefinition element, Map param, Map properties)
            throws eswf.exception.FoundationException;

    public IFunction factory() throws FoundationException;

	public XMLCodeAssist getCodeAssist();
}
