package flex.messaging.io.amf;

import flex.messaging.io.SerializationContext;

import java.io.IOException;

/**
 * An AMF3 writer for streamed rows: each object written stands alone, with no reference to the
 * strings, traits or objects of the ones before it, so a reader may decode the rows one by one.
 */
public class Amf3Output1 extends Amf3Output {

	public Amf3Output1(SerializationContext context) {
		super(context);
	}

	public void writeObject(Object o) throws IOException {
		reset();
		super.writeObject(o);
	}
}
