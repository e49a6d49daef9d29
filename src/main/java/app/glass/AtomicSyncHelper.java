/*
 * Implements the StringDecoder node and queue hooks using field updaters passed in by the caller.
 * Thread and next links on a SyncNode are written with lazySet. The head, item and state fields of
 * a SyncQueue are changed by compare-and-set. Each CAS method retries only while the field still
 * holds the expected value, so false means another thread installed a different value first.
 */
package app.glass;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicSyncHelper extends StringDecoder {
   /**
    * Each updater must target the matching field of SyncNode or SyncQueue; the constructor stores
    * them as given and checks nothing.
    */
   public final AtomicReferenceFieldUpdater threadUpdater;
   public final AtomicReferenceFieldUpdater nextUpdater;
   public final AtomicReferenceFieldUpdater headUpdater;
   public final AtomicReferenceFieldUpdater stateUpdater;
   public final AtomicReferenceFieldUpdater itemUpdater;

   public AtomicSyncHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater headUpdater, AtomicReferenceFieldUpdater stateUpdater, AtomicReferenceFieldUpdater itemUpdater) {
      this.threadUpdater = threadUpdater;
      this.nextUpdater = nextUpdater;
      this.headUpdater = headUpdater;
      this.stateUpdater = stateUpdater;
      this.itemUpdater = itemUpdater;
   }

   @Override
   public final void putThread(SyncNode node, Thread thread) {
      // lazySet is an ordered write without a full fence, so other threads may see the new value
      // later than they would after a volatile set.
      this.threadUpdater.lazySet(node, thread);
   }

   @Override
   public final void putNext(SyncNode node, SyncNode next) {
      this.nextUpdater.lazySet(node, next);
   }

   @Override
   public final boolean casHead(SyncQueue queue, SyncNode expected, SyncNode update) {
      AtomicReferenceFieldUpdater updater;
      do {
         updater = this.headUpdater;
         // A failed compareAndSet while the head still equals expected counts as spurious and is
         // retried; once the head differs, the loop stops and returns false.
         if(updater.compareAndSet(queue, expected, update)) {
            return true;
         }
      } while(updater.get(queue) == expected);

      return false;
   }

   @Override
   public final boolean casItem(SyncQueue queue, Object expected, Object update) {
      AtomicReferenceFieldUpdater updater;
      do {
         updater = this.itemUpdater;
         if(updater.compareAndSet(queue, expected, update)) {
            return true;
         }
      } while(updater.get(queue) == expected);

      return false;
   }

   @Override
   public final boolean casState(SyncQueue queue, Sentinel expected) {
      // casState always writes the shared Sentinel.INSTANCE; only the expected value varies
      // between calls.
      Sentinel update = Sentinel.INSTANCE;

      while(true) {
         AtomicReferenceFieldUpdater updater = this.stateUpdater;
         if(updater.compareAndSet(queue, expected, update)) {
            return true;
         }

         if(updater.get(queue) != expected) {
            return false;
         }
      }
   }
}
