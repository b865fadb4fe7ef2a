/*
 * Wraps a span with a probability and a source type. Sorting places annotations by start index,
 * longer spans first when starts are equal. On identical typed ranges, autosuggest comes before
 * recognizer output, which comes before other sources.
 */
package com.zoho.nlp.engine;

import opennlp.tools.util.Span;

public class Annotation implements Comparable<Annotation>
{
    private Span span;
    private AnnotationType type;

    public AnnotationType getType()
    {
        return type;
    }

    public Annotation(Span span,double prob)
    {
        // Without an explicit source the annotation counts as recognizer output. Both constructors
        // copy the span with the given probability in place of its own.
        type = AnnotationType.NER;
        this.span = new Span(span,prob);
    }

    public Annotation(Span span,double prob,AnnotationType type)
    {
        this.type = type;
        this.span = new Span(span,prob);
    }

    public Span getSpan()
    {
        return this.span;
    }

    public  double getProb()
    {
        return span.getProb();
    }

    @Override
    public int compareTo(Annotation a)
    {
        Span s = a.getSpan();
        // Example: [0,3) sorts before [0,2), and both sort before [1,4).
        if(span.getStart()<s.getStart())
        {
            return -1;
        }
        else if(span.getStart()==s.getStart())
        {
            if(span.getEnd()>s.getEnd())
            {
                return -1;
            }
            else if(span.getEnd()<s.getEnd())
            {
                return 1;
            }
            else if(span.getType()==null && s.getType()==null)
            {
                return 0;
            }
            else if(span.getType()!=null && s.getType()!=null)
            {
                // Two annotations of the same source on the same range fall through to the span
                // type text and probability comparison below.
                if(this.getType()==AnnotationType.AUTOSUGGEST && a.getType()!=AnnotationType.AUTOSUGGEST)
                {
                    return -1;
                }
                else if(a.getType()==AnnotationType.AUTOSUGGEST && this.getType()!=AnnotationType.AUTOSUGGEST)
                {
                    return 1;
                }
                else if(this.getType()==AnnotationType.NER && a.getType()!=AnnotationType.NER)
                {
                    return -1;
                }
                else if(a.getType()==AnnotationType.NER && this.getType()!=AnnotationType.NER)
                {
                    return 1;
                }
                else
                {
                    int c = span.getType().compareTo(s.getType());
                    if(c==0)
                    {
                        // Equal type text falls back to probability, lower first; for example, 0.3
                        // sorts before 0.8.
                        return Double.compare(getProb(), a.getProb());
                    }
                    else
                    {
                        return c;
                    }
                }
            }
            else if(span.getType()!=null)
            {
                return -1;
            }
            else
            {
                return 1;
            }
        }
        else
        {
            return 1;
        }
    }

    @Override
    public String toString()
    {
        return span+" "+getProb();
    }
}
