/*
 * An index range whose length is end minus start; CommonUtils uses it as a half-open range of
 * slots [start, end).
 */
package com.ralsadex.mhs.phone.dailyhealth.common;

public class Span
{
   public int start;
   public int end;

   public Span(int start, int end)
   {
      this.start = start;
      this.end = end;
   }

   public int length()
   {
      return end - start;
   }


   /**
    * Returns other only when it lies strictly inside this span at both ends; otherwise returns
    * this.
    */
   public Span narrowTo(Span other)
   {
      if (other.start > start && other.end < end)
      {
        return other;
      }
      else
      {
         return this;
      }
   }

   /**
    * Mutates this span in place to cover both spans' outer bounds, and returns it for chaining.
    */
   public Span expandTo(Span other)
   {
      if (other.start < this.start)
      {
         this.start = other.start;
      }

      if (other.end > this.end)
      {
         this.end = other.end;
      }

      return this;
   }


   @Override
   public String toString()
   {
      return "[" + start + ", " + end + "]";
  }
}
