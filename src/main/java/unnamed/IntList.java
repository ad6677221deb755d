/*
 * A growable int array that can keep its values in ascending order. When sorted, insertOrdered
 * uses find to place each value after the last one not greater than it, and rejects a value
 * already present. Otherwise it appends at the end. The array grows by a fixed increment whenever
 * it is full, and size counts only the live elements.
 */
package unnamed;

public final class IntList
{

    private final boolean sorted;
    public int size;
    private int[] data;
    /**
     * Set to true and never changed in this class, so insertOrdered always rejects duplicates in a
     * sorted list.
     */
    private boolean unique;
    private final int capacityIncrement;

    public IntList(int capacity, int capacityIncrement, boolean sorted)
    {
        this.unique = true;
        this.capacityIncrement = capacityIncrement;
        this.data = new int[capacity];
        this.sorted = sorted;
    }

    public IntList(int capacity, int capacityIncrement)
    {
        this(capacity, capacityIncrement, true);
    }

    /**
     * Appends without checking order, so a sorted list stays searchable only if the values arrive
     * in ascending order.
     */
    public final void add(int number)
    {
        if (this.size == this.data.length)
            grow();
        this.data[this.size] = number;
        this.size++;
    }

    public final int insertOrdered(int number)
    {
        int insertAt;
        if (this.sorted)
        {
            // For example, with [2,5,9], inserting 6 finds index 1 (value 5) and inserts at 2,
            // giving [2,5,6,9]. Inserting 5 returns -1, and inserting 1 finds -1 and inserts at 0.
            insertAt = find(number);
            if ((this.unique) && (insertAt > -1) && (this.data[insertAt] == number))
                return -1;
            insertAt++;
        }
        else
        {
            insertAt = this.size;
        }
        if (insertAt(number, insertAt))
            return insertAt;
        return -1;
    }

    public final boolean insertAt(int number, int index)
    {
        if (this.size == this.data.length)
            grow();
        // Shifts the tail right by one to open the slot; an index equal to size appends.
        if (index < this.size)
            System.arraycopy(this.data, index, this.data, (index + 1), this.size - index);
        this.data[index] = number;
        this.size += 1;
        return true;
    }

    public final boolean contains(int number)
    {
        int i;

        if ((i = find(number)) > -1 && this.data[i] == number)
            return true;
        return false;
    }

    /**
     * An index outside 0..size-1 returns false and leaves the list unchanged.
     */
    public final boolean removeAt(int index)
    {
        boolean removed = false;
        if ((index >= 0) && (index < this.size))
        {
            if (index < this.size)
                System.arraycopy(this.data, index + 1, this.data, index, (this.size - index) - 1);
            this.size--;
            removed = true;
        }
        return removed;
    }

    public final void clear()
    {
        // Only the count is reset; the array and its capacity are kept for reuse.
        this.size = 0;
    }

    public final int set(int number, int index)
    {
        if ((index >= 0) && (index < this.size))
        {
            int currentValue = this.data[index];
            this.data[index] = number;
            return currentValue;
        }
        throw new ArrayIndexOutOfBoundsException();
    }

    public final int get(int index)
    {
        // Only the upper bound is checked here; a negative index throws from the array access
        // itself.
        if (index >= this.size)
        {
            throw new ArrayIndexOutOfBoundsException(
                new StringBuffer().append("Can't read element at index ").append(index).append(". size=").append(this.size).toString()
            );
        }
        return this.data[index];
    }

    private void grow()
    {
        // The new array is longer by exactly capacityIncrement, and all old slots are copied,
        // including unused ones.
        int[] newData = new int[this.data.length + this.capacityIncrement];
        System.arraycopy(this.data, 0, newData, 0, this.data.length);
        this.data = newData;
    }

    // Returns the index of the value, or of the last element below it when sorted; -1 if none.
    private int find(int searchNumber)
    {
        if (this.sorted)
        {
            // Checking both ends first handles values above the last element, which return the
            // last index, and values below the first, which return -1.
            if (this.size == 0) return -1;
            int begin = 0;
            int end = this.size - 1;
            if (this.data[end] == searchNumber) return end;
            if (this.data[end] < searchNumber) return end;
            if (this.data[begin] == searchNumber) return begin;
            if (this.data[begin] > searchNumber) return -1;
            while (end - begin > 1)
            {
                // The loop keeps data[begin] below the value and data[end] above it until they are
                // adjacent. For example, searching 7 in [2,5,9,12] goes begin 0/end 3, then index
                // 1 sets begin 1, then index 2 sets end 2, and returns 1.
                int index = end + begin >>> 1;
                if (this.data[index] == searchNumber)
                    return index;
                if (this.data[index] > searchNumber)
                    end = index;
                else
                    begin = index;
            }
            return begin;
        }

        // An unsorted list falls back to a linear scan, returning the first match.
        for (int i = 0; i < this.size; i++)
        {
            if (this.data[i] == searchNumber)
                return i;
        }

        return -1;
    }
}
