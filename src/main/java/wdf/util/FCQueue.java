/*
 * Keeps a first-in first-out queue of objects as a chain of linked nodes: items join at rear,
 * leave at front, and count alone decides emptiness.
 */
package wdf.util;

public class FCQueue {


   public class Node {
      Object       data;
      Node         link;
   }

   public Node                 front = null;
   public Node rear =front;
   public int count=  0;

   /**
    * Always returns true because there is no capacity limit. When count is zero the new node
    * becomes both front and rear.
    */
   public boolean enqueue (Object item) {
       Node temp = new Node();
       temp.data = item;
       temp.link = null;
       if (isEmpty())
          // insert into empty queue
          front=temp;
       else
          // insert temp in rear location of queue
          rear.link = temp;
       rear = temp;
       count++;
       return true;
   }

   /**
    * Returns null on an empty queue, so a queued null item looks the same as an empty queue.
    */
   public Object dequeue ( ) {
      Object item   = null;

      if (isEmpty()) {
         item = null;
      } else {
         item = front.data;
         front=front.link;
         count--;
      }
      return item;
   }


   public boolean isEmpty () {

        return (count == 0);
   }

   public boolean isFull () {
       return false;
   }

   public int length () {

      return count;
   }

   public String toString () {

      StringBuffer sb  = new StringBuffer();
      Node index = front;

      while(index != null){
       sb.append(index.data.toString() + " \n");
       index=index.link;
      }
      return sb.toString();
   }
}
