/*
 * Maps each service element name to an IService implementation loaded from a properties file. For
 * each element it hands out a pooled or freshly made instance to run that element. It runs a
 * service's children either one at a time with a commit after each, or as a single Transaction.
 * The single manager is created lazily, and services such as Condition and Job call back into it
 * for nested elements, so one request can pass through service many times.
 */
package wdf.service;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import wdf.core.framework.FCConfiguration;
import wdf.core.framework.FCTransaction;
import wdf.dataobject.BUMapObject;
import wdf.service.implementation.Transaction;

public class ServiceManager {

	/**
	 * Holds one prototype per element name; its factory() makes the working instances, and this
	 * class never runs the prototype itself.
	 */
	private HashMap<String, IService> facotries;

	/**
	 * Holds idle instances per name, kept as soft references so the garbage collector may clear
	 * them while they are pooled.
	 */
	private HashMap<String, List<SoftReference<IService>>> idles;

	private static ServiceManager me;
	private final static Lock lock = new ReentrantLock();

	private ServiceManager() throws FileNotFoundException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		facotries = new HashMap<String, IService>();
		idles = new HashMap<String, List<SoftReference<IService>>>();
		Properties pps = new Properties();
		// Each key is an element name and each value is the class name of its service; any class
		// that cannot be loaded or instantiated makes construction fail.
		pps.load(new BufferedInputStream(new FileInputStream(FCConfiguration.getConfiguration().getWebInfPath() + FCConfiguration.getConfiguration().getConfig("service.mapping.properties"))));

		Iterator<Object> it = pps.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next().toString();
			@SuppressWarnings("unchecked")
			Class<IService> serviceClazz = (Class<IService>) Class.forName(pps.get(key).toString());
			facotries.put(key, serviceClazz.newInstance());
			idles.put(key, new Vector<SoftReference<IService>>());
		}
	}

	private IService get(String name) {
		// 미리준비된 생성자가 없다면 null을 반환함.
		if (!facotries.containsKey(name)) {
			return null;
		}

		List<SoftReference<IService>> list = idles.get(name);

		// idle이 있다면 그중에 사용하지 않은걸 뽑아냄.
		// The pool is a Vector: holding its lock makes the size check and the remove one step.
		IService pooledService = null;
		synchronized (list) {
			if (list.size() > 0) {
				// A cleared soft reference yields null here, and control then falls through to a
				// new instance from the factory.
				pooledService = list.remove(0).get();
			}
		}
		if (pooledService != null) {
			return pooledService;
		}

		IService service = facotries.get(name);
		return service.factory();
	}

	private void release(String name, IService service) {
		List<SoftReference<IService>> list = idles.get(name);
		list.add(new SoftReference<IService>(service));
	}

	/**
	 * The lock makes the lazy creation happen only once, even when several threads make their
	 * first call at the same time.
	 */
	public static ServiceManager getInstance() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		lock.lock();

		try {
			if (me == null) {
				me = new ServiceManager();
			}

			return me;
		} finally {
			lock.unlock();
		}
	}

	public void service(ServiceElement element, BUMapObject param, HashMap properties) throws Throwable {
		String name = element.getServiceName();
		IService service = get(name);

		if (service == null)
			throw new Exception("No Such Service");

		service.service(element, param, properties);

		// An instance goes back to the pool only after a normal return; if service throws, the
		// instance is dropped.
		release(name, service);
	}

	@SuppressWarnings("unchecked")
	public void start(ServiceElement element, BUMapObject param, HashMap properties) throws Throwable {

		List<ServiceElement> childeren = element.getChildElement();
		// This is evaluated with scripting, so a braced expression can decide per call; any value
		// other than true, such as false, selects per-step commits.
		String transation = element.getAttribute(ServiceConstant.SERVICE_TRANSACTION);

		// transaction 속성이 없으면 트랜잭션으로 처리함
		if (transation != null && !transation.equals("true")) {
			// Each step runs as the service's user and is committed on its own.
			for (int i = 0; i < childeren.size(); i++) {
				ServiceElement child = childeren.get(i);
				FCTransaction.setUser((BUMapObject) properties.get("userinfo"));
				FCTransaction.setAuthenticator(properties.get("userManager"));
				try {
					service(child, param, properties);
					FCTransaction.commit();
				} catch (Throwable t) {
					FCTransaction.rollback();
					throw t;
				} finally {
					FCTransaction.removeSession();
				}
			}
		} else {
			
			Transaction t = new Transaction();
			t.service(element, param, properties);
		}
	}
}
