package wdf.service;

import java.util.HashMap;

import wdf.dataobject.BUMapObject;

/** Service 객체를 생성하는 Interface
 * 클래스 형태로 Service를 생성할 경우 해당 Interface를 구현해야 함
 */
public interface IService extends ServiceConstant {
	/**
	 * Runs one service element against the shared parameter map.
	 */
	public void service(ServiceElement element, BUMapObject param, HashMap<String, Object> properties) throws Throwable;

	/**
	 * Returns a new instance; ServiceManager calls this when its pool has none.
	 */
	public IService factory();
}
