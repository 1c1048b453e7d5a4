/*
 * Chooses the classes used for session authentication, access logging and client messages. Their
 * names are read once from the configuration's policy element. A name that is missing or fails to
 * load falls back to a built-in default. The shared instance is built lazily under a lock, and
 * each getter then returns a new object of the chosen class.
 */
package eswf.managers;

import eswf.config.ConfigurationManager;
import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.policy.AccessLogPolicy;
import eswf.policy.ClientMessagePoicy;
import eswf.policy.DefaultAccessLogPolicy;
import eswf.policy.JSPClientMessagePolicy;
import eswf.policy.SessionAuthenticatePolicy;
import eswf.policy.TokenSessionAuthenticatePolicy;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.dom4j.Element;

public class PolicyManager {

	static Logger logger = Logger.getLogger(PolicyManager.class);
	private static final Lock lock = new ReentrantLock();
	protected static PolicyManager me = null;
	/**
	 * Each of these three fields is set once in the constructor, in its try block or its catch
	 * block, so none is null afterwards.
	 */
	private Class<SessionAuthenticatePolicy> authenticator = null;
	private Class<AccessLogPolicy> accessLogger = null;
	private Class<ClientMessagePoicy> clientMessenger = null;
	
	@SuppressWarnings("unchecked")
	static public PolicyManager getInstance() {
		// The lock is taken on every call, so two threads racing on first use do not both build an
		// instance.
		lock.lock();
		try {
			if (me == null) {
				me = new PolicyManager();
			}
			return me;
		} finally {
			lock.unlock();
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private PolicyManager() {
		String clazz = null;
		// If the policy element is absent, element is null and the first call on it in each try
		// throws, so all three policies take their defaults.
		Element element = ConfigurationManager.getInstance().getConfigDescriptor().getDescriptorElement("policy");
		
		try {
			// A missing child yields null text, and Class.forName(null) throws, so it reaches the
			// catch the same way an unknown class name does.
			clazz = element.elementTextTrim("http-session-authenticate-class");
			authenticator = (Class<SessionAuthenticatePolicy>)Class.forName(clazz);
		} catch (Exception e) {
			
			logger.error("Unable to get a session authenicate poicy. alternate default policy.", e);
			authenticator = (Class<SessionAuthenticatePolicy>) (Class) TokenSessionAuthenticatePolicy.class;
		}
		
		try {
			clazz = element.elementTextTrim("access-log-class");
			accessLogger = (Class<AccessLogPolicy>)Class.forName(clazz);
		} catch (Exception e) {
			logger.error("Unable to get a access log poicy. alternate default policy.", e);
			accessLogger = (Class<AccessLogPolicy>) (Class) DefaultAccessLogPolicy.class;
		}
		
		try {
			clazz = element.elementTextTrim("client-message-class");
			clientMessenger = (Class<ClientMessagePoicy>)Class.forName(clazz);
		} catch (Exception e) {
			logger.error("Unable to get a client message poicy. alternate default policy.", e);
			clientMessenger = (Class<ClientMessagePoicy>) (Class) JSPClientMessagePolicy.class;
		}
		
	}
	
	public AccessLogPolicy getAccessLogPolicy() throws FoundationException{
		try{
			// A new object is created on every call through the no-argument constructor, and
			// reflective failures are wrapped in GeneralException.
			return accessLogger.newInstance();
		}catch (InstantiationException e) {
			throw new GeneralException(e);
		} catch (IllegalAccessException e) {
			throw new GeneralException(e);
		}
		
		
	}
	public SessionAuthenticatePolicy getSessionAuthenticatePolicy() throws GeneralException {
		
		try{
			return authenticator.newInstance();
		}catch (InstantiationException e) {
			throw new GeneralException(e);
		} catch (IllegalAccessException e) {
			throw new GeneralException(e);
		}
	}
	
	public ClientMessagePoicy getClientMessagePolicy() throws GeneralException {
		try{
			return clientMessenger.newInstance();
		}catch (InstantiationException e) {
			throw new GeneralException(e);
		} catch (IllegalAccessException e) {
			throw new GeneralException(e);
		}
	}
}
