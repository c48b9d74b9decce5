/*
 * Wraps a fixed array of eight ints, zeroed when created.
 */
package timesheetS;

class Array8int
{
    int[]	vals	= new int[8];
}
