/*
 * Dispatches XML-defined service elements to pluggable IFunction implementations. A lazily created
 * singleton reads the name-to-class mapping from configuration once, keeps one prototype per name,
 * and collects each prototype's code assists. service looks up a function by the element's tag
 * name, takes a pooled instance or a fresh one from the prototype's factory, calls it, and returns
 * it to a per-name pool of soft references. start opens a script context and runs a root element's
 * children either inside a Transaction or one by one.
 */
package eswf.service;

import eswf.config.ConfigurationManager;
import eswf.constant.Global;
import eswf.exception.FoundationException;
import eswf.exception.GeneralException;
import eswf.managers.ScriptManager;
import eswf.script.ServiceContextAction;
import eswf.service.implementation.Transaction;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FunctionDistributor implements Global {
	/**
	 * One prototype per configured name; get calls factory on it when the pool yields nothing, and
	 * its key set is the list of known function names.
	 */
	private HashMap<String, IFunction> facotries;

	/**
	 * Per-name pools of released instances; soft references let the garbage collector drop idle
	 * instances, and get treats a cleared reference like an empty pool.
	 */
	private ConcurrentHashMap<String, List<SoftReference<IFunction>>> idles;

	/**
	 * Code assists keyed by function name, plus every child assist each one declares; a later
	 * child key overwrites an earlier entry with the same name.
	 */
	private Map<String, XMLCodeAssist> codeAssists;

	private static FunctionDistributor me;

	private static final Lock lock = new ReentrantLock();

	private FunctionDistributor() throws FoundationException {
		try {
			this.facotries = new HashMap<String, IFunction>();
			this.codeAssists = new HashMap<String, XMLCodeAssist>();
			this.idles = new ConcurrentHashMap<String, List<SoftReference<IFunction>>>();

			Map<String, String> mapping = ConfigurationManager.getInstance()
					.getFunctionMapping();

			Iterator<String> it = mapping.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				@SuppressWarnings("unchecked")
				Class<IFunction> functionClazz = (Class<IFunction>) Class
						.forName(mapping.get(key));
				IFunction f = functionClazz.newInstance();

				XMLCodeAssist assist = f.getCodeAssist();
				codeAssists.put(key, assist);
				codeAssists.putAll(assist.getChildCodeAssists());

				facotries.put(key, f);
				idles.put(key, new Vector<SoftReference<IFunction>>());
			}
		} catch (ClassNotFoundException e) {
			throw new GeneralException(e);
		} catch (InstantiationException e) {
			throw new GeneralException(e);
		} catch (IllegalAccessException e) {
			throw new GeneralException(e);
		}
	}

	private IFunction get(String name) throws FoundationException {
		IFunction result = null;
		if (!this.facotries.containsKey(name)) {
			return null;
		}
		List<SoftReference<IFunction>> list = idles.get(name);
		// The pool is a Vector: holding its lock makes the size check and the remove one step.
		synchronized (list) {
			if (list.size() > 0) {
				result = list.remove(0).get();
			}
		}
		if (result == null) {
			IFunction service = facotries.get(name);
			// Reached both when the pool is empty and when the taken soft reference was already
			// cleared.
			result = service.factory();
		}

		return result;
	}

	private void release(String name, IFunction service) {
		// Runnable instances are never pooled, so every service call for such a function gets a
		// fresh factory instance.
		if (service instanceof Runnable) {
			return;
		}
		List<SoftReference<IFunction>> list = idles.get(name);
		list.add(new SoftReference<IFunction>(service));
	}

	public static FunctionDistributor getInstance() throws FoundationException {
		lock.lock();
		try {
			if (me == null) {
				me = new FunctionDistributor();
			}
		} finally {
			lock.unlock();
		}
		return me;
	}

	public void service(ServiceDefinition element, Map param,
			Map properties) throws FoundationException {
		String name = element.getServiceName();
		IFunction function = this.get(name);

		if (function == null) {
			throw new GeneralException("No Such Service" + element);
		}

		function.call(element, param, properties);

		release(name, function);
	}

	public void start(ServiceDefinition element, Map param,
			Map properties) throws FoundationException {
		try {
			ScriptManager.open(param, properties, ServiceContextAction.class);

			List<ServiceDefinition> childeren = element.getChildMember();
			Object transation = element.getAttribute("transaction");

			// A missing transaction attribute counts as true, so only an explicit non-true value
			// runs the children one by one outside a Transaction.
			if (transation == null || transation.equals("true")) {
				Transaction t = new Transaction();
				t.call(element, param, properties);
			} else {
				for (int i = 0; i < childeren.size(); i++) {
					ServiceDefinition child = childeren.get(i);
					service(child, param, properties);
				}
			}
		}catch (Throwable t){
			throw GeneralException.of(t);
		}
		finally {
			ScriptManager.close(ServiceContextAction.class);
		}
	}

	public Set<String> getFunctionNames() {
		return this.facotries.keySet();
	}
}
