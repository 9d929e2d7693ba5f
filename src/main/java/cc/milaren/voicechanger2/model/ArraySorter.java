package cc.milaren.voicechanger2.model;

public final class ArraySorter {
    public interface ElementComparator<E> {
        int compare(E a, E b);
    }

    /**
     * Stable in-place merge sort of {@code count} elements starting at {@code start};
     * short runs use insertion sort.
     */

    public static <E> void sort(E[] array, int start, int count, ElementComparator<E> cmp) {
        if (count <= 1) return;
        int end = start + count;

        // Runs shorter than 8 elements skip recursion entirely.
        if (count < 8) {
            // small subarray - insertion sort
            for (int i = start; i < end; ++i) {
                for (int j = i; j > start; --j) {
                    if (cmp.compare(array[j - 1], array[j]) > 0) {
                        E tmp = array[j];
                        array[j] = array[j - 1];
                        array[j - 1] = tmp;
                    } else {
                        break;
                    }
                }
            }

            return;
        }

        // Left half gets the floor of count/2, e.g. count 9 gives runs of 4 and 5.
        int count1 = count >> 1;
        sort(array, start, count1, cmp);
        int mid = start + count1;
        sort(array, mid, count - count1, cmp);

        E e1 = array[start];
        E e2 = array[mid];
        do {
            // Only a strictly greater left element lets the right one go first, so equal elements
            // keep their order.
            if (cmp.compare(e1, e2) > 0) {
                // shift the rest of the left run one step and put e2 in front of it
                int next = start + 1;
                System.arraycopy(array, start, array, next, mid - start);
                array[start] = e2;
                // Stop once the right run is used up; the rest is already in place.
                if (++mid >= end || next >= mid) return;
                e2 = array[mid];
                start = next;
                continue;
            }
            // Left run exhausted means every remaining right element is already in place.
            if (++start >= mid) return;
            e1 = array[start];
        } while (true);
    }
}
