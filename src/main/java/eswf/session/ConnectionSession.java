/*
 * Keeps one thread's connections in registration order. Lookup by data source name is a linear
 * scan that returns the first match. The no-argument accept, restore and clear act on every
 * connection; the name and connection forms act on one and do nothing when it is null or unknown.
 */
package eswf.session;

import eswf.exception.FoundationException;
import eswf.jdbc.ManagedConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * The connections of one thread, one per data source. While transacting every connection,
 * also one registered later, is in manual commit mode.
 */
public class ConnectionSession implements Sessionable<ManagedConnection> {

	/**
	 * regist does not check for duplicates; a second connection for a name is never returned by
	 * get.
	 */
	private List<ManagedConnection> connections = new ArrayList<ManagedConnection>();

	private boolean transacting = false;

	public void transact() throws FoundationException {
		// The flag is set before the loop so connections registered later also switch to manual
		// commit.
		transacting = true;
		for (ManagedConnection mc : connections)
			mc.setAutoCommit(false);
	}

	public ManagedConnection get(String dsname) {
		for (ManagedConnection mc : connections) {
			if (mc.getDataSource().equals(dsname))
				return mc;
		}
		return null;
	}

	public boolean contains(ManagedConnection mc) {
		return connections.contains(mc);
	}

	public void regist(ManagedConnection mc) throws FoundationException {
		if (transacting)
			mc.setAutoCommit(false);
		connections.add(mc);
	}

	/**
	 * Commits in registration order; an exception stops the loop, leaving the later connections
	 * uncommitted.
	 */
	public void accept() throws FoundationException {
		for (ManagedConnection mc : connections)
			mc.commit();
	}

	public void accept(String dsname) throws FoundationException {
		accept(get(dsname));
	}

	public void accept(ManagedConnection mc) throws FoundationException {
		if (mc != null)
			mc.commit();
	}

	public void restore() throws FoundationException {
		for (ManagedConnection mc : connections)
			mc.rollback();
	}

	public void restore(String dsname) throws FoundationException {
		restore(get(dsname));
	}

	public void restore(ManagedConnection mc) throws FoundationException {
		if (mc != null)
			mc.rollback();
	}

	public void clear() throws FoundationException {
		try {
			for (ManagedConnection mc : connections)
				mc.close();
		} finally {
			// Runs even when a close throws, so the session is always emptied and leaves
			// transacting.
			connections.clear();
			transacting = false;
		}
	}

	public void clear(String dsname) throws FoundationException {
		clear(get(dsname));
	}

	/**
	 * Closing one connection keeps the transacting flag for the rest.
	 */
	public void clear(ManagedConnection mc) throws FoundationException {
		if (mc == null)
			return;
		connections.remove(mc);
		mc.close();
	}
}
