/*
 * Server message carried as an exception. Each constructor passes its arguments unchanged to the
 * matching FCException constructor, and the class adds no state or behaviour of its own.
 */
package wdf.util;

public class FCServerMessage extends FCException {

   public FCServerMessage() {
      super();
   }
   public FCServerMessage(Exception e) {
      super(e);
   }
   public FCServerMessage(int err){
      super(err);
   }
   public FCServerMessage(String string, int err, StackTraceElement[] st) {
      super(string, err, st);
   }
   public FCServerMessage(String string, int err, String stacktraceString) {
      super(string, err, stacktraceString);
   }
   public FCServerMessage(String string, int err) {
      super(string, err);
   }
   public FCServerMessage(String string) {
      super(string);
   }
}
