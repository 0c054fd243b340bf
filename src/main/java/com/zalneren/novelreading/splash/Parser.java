/*
 * Turns a book-list XML stream into a list of Book objects with a SAX handler. getBooks creates
 * the parser, feeds it the stream and returns the list the handler built. The handler collects
 * element text in a buffer, stores the trimmed text in the Book field named by the element that
 * just closed, and adds the Book to the list when its BOOK element closes.
 */
package com.zalneren.novelreading.splash;

import com.zalneren.novelreading.beans.Book;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** 书籍列表的解析类 */
public class Parser
{

    /**
     * Creates a new factory, parser and handler on each call; parse errors and number-format
     * errors inside the handler propagate out of this method.
     */
    public List<Book> getBooks(InputStream is) throws Exception
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        BookSaxParser handler = new BookSaxParser();
        parser.parse(is, handler);
        return handler.getBooks();
    }

    private static class BookSaxParser extends DefaultHandler
    {

        private static final String BOOK_ID = "BOOK_ID";
        private static final String BOOK_NAME = "BOOK_NAME";
        private static final String BOOK_DESC = "BOOK_DESC";
        private static final String BOOK_TYPE = "BOOK_TYPE";
        private static final String BOOK_URL = "BOOK_URL";
        private static final String START_RANGE = "START_RANGE";
        private static final String BOOK_SIZE = "BOOK_SIZE";
        private static final String BOOK_AUHOR = "BOOK_AUHOR";
        private static final String BOOK_SOURCE = "BOOK_SOURCE";
        private static final String ROOT = "BOOK";

        private List<Book> mBooks;
        private Book mBook;
        /**
         * Holds the name of the last opened element until the next endElement resets it.
         */
        private static String BOOK_TAG = null;

        private StringBuffer sb = new StringBuffer();

        @Override
        public void startDocument() throws SAXException
        {
            super.startDocument();
            mBooks = new ArrayList<Book>();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            // The buffer is cleared at every start tag, so by the next end tag it holds only the
            // text written after the most recent start tag.
            this.sb.delete(0, sb.length());
            super.startElement(uri, localName, qName, attributes);
            if (localName.equals(ROOT))
                mBook = new Book();
            // For <BOOK><BOOK_ID>7</BOOK_ID></BOOK>: the end of BOOK_ID sets BOOK_ID to "7" and
            // clears the tag, so the end of BOOK finds null here and only adds the book.
            BOOK_TAG = localName;
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            super.endElement(uri, localName, qName);
            if (BOOK_TAG != null)
            {
                // Removes every newline and the spaces around the text; inner spaces stay.
                String data = sb.toString().replaceAll("\n", "");
                data = data.trim();

                if (BOOK_TAG.equals(BOOK_ID))
                {
                    mBook.BOOK_ID = data;
                }
                else if (BOOK_TAG.equals(BOOK_NAME))
                {
                    mBook.BOOK_NAME = data;
                }
                else if (BOOK_TAG.equals(BOOK_DESC))
                {
                    mBook.BOOK_DESC = data;
                }
                else if (BOOK_TAG.equals(BOOK_TYPE))
                {
                    mBook.BOOK_TYPE = data;
                }
                else if (BOOK_TAG.equals(BOOK_URL))
                {
                    mBook.BOOK_URL = data;
                }
                else if (BOOK_TAG.equals(START_RANGE))
                {
                    // The element's text is ignored; START_RANGE is always 0.
                    mBook.START_RANGE = 0L;
                }
                else if (BOOK_TAG.equals(BOOK_SIZE))
                {
                    // For the text "1024" this stores 1024L; empty or non-numeric text throws
                    // NumberFormatException and aborts the whole parse.
                    mBook.BOOK_SIZE = Long.parseLong(data);
                }
                else if (BOOK_TAG.equals(BOOK_AUHOR))
                {
                    mBook.BOOK_AUHOR = data;
                }
                else if (BOOK_TAG.equals(BOOK_SOURCE))
                {
                    mBook.BOOK_SOURCE = data;
                }
            }

            // A BOOK end tag finishes the current record; mBook is reset so the next BOOK start
            // creates a new one.
            if (localName.equals(ROOT))
            {
                mBooks.add(mBook);
                mBook = null;
            }

            BOOK_TAG = null;
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException
        {
            super.characters(ch, start, length);
            // The parser may split one text node across several calls, so the pieces are appended
            // rather than replaced.
            sb.append(ch, start, length);
        }

        public List<Book> getBooks()
        {
            return mBooks;
        }
    }
}
