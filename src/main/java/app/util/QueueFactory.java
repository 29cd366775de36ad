/*
 * Builds a PriorityQueue ordered by the given comparator instead of natural ordering.
 */
package app.util;

import java.util.Comparator;
import java.util.PriorityQueue;

public abstract class QueueFactory {

  public static <E> PriorityQueue<E> createPriorityQueue(Comparator<E> elementComparator) {
    return new PriorityQueue<E>(elementComparator);
  }
}
