/*
 * Reads and writes rows of the word table, mapping columns to and from WordBean objects. Each
 * method takes a database handle from the DatabaseHelper built in the constructor. It runs one
 * statement or query, then in a finally block closes whatever cursor, statement and database the
 * shared fields currently hold, logging and swallowing any close error. Because the handles are
 * stored in fields, a method's finally also closes a cursor or statement left behind by an earlier
 * call on the same instance. Write methods report failure as false. Read methods log the exception
 * and return an empty string, an empty list, zero or null. Reads pass some text columns through
 * TextDecoder.decode with the stored Context and return the other columns as stored.
 */
package app.db3;

import database.DatabaseHelper;
import text.TextDecoder;
import util.Logger;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.util.ArrayList;

public class WordDao {
	
	/**
	 * Created once in the constructor; every method gets its database handle from this helper.
	 */
	DatabaseHelper dbHelper;   
	
	/**
	 * Reassigned at the start of every method and closed in that method's finally block.
	 */
	SQLiteDatabase database;   
	
	/**
	 * Assigned only by the write methods; the read methods still close it in their finally blocks,
	 * which closes the statement left by the most recent write.
	 */
	SQLiteStatement statement;	
	 
	/**
	 * Assigned only by the read methods; the write methods' finally blocks close whatever cursor
	 * the most recent read left here.
	 */
	Cursor cursor; 
	
	/**
	 * Kept so read methods can pass it to TextDecoder.decode for the text columns they decode.
	 */
	Context context; 
	 
	/**
	 * Only builds the helper; no database is opened until a method asks the helper for one.
	 */
	public WordDao(Context context) { 
		
		super(); 
		
		this.context = context; 
		
		dbHelper = new DatabaseHelper(this.context);
		
	} 

	
	/**
	 * Inserts the beans in list order with one compiled INSERT, rebinding all sixteen parameters
	 * for each row before executing it. An empty list compiles the statement, executes nothing and
	 * returns true. A null list fails inside the try and returns false. Rows executed before a
	 * failing row remain stored even though the method returns false.
	 */
	public boolean insertWords(ArrayList<WordBean> list){    
		
		database = dbHelper.getWritableDatabase();   
		
		try{    
			   
			// The column list fixes the bind indexes below: word_roman is parameter 6 and part is
			// parameter 7, the reverse of the order the SELECT queries in this class use, so keep
			// the binds matched to this list.
			statement = database.compileStatement("INSERT INTO word (id, course_id, chapter_id, chapter, word, "
					+ " word_roman, part, meaning, example, example_roman, "
					+ " translation, note, word_path, example_path, image_url, "
					+ " image_info) VALUES (?, ?, ?, ?, ?, "
										      + "  ?, ?, ?, ?, ?, "
											  + " ?, ?, ?, ?, ?, ?)"); 
			
			// Calls list.get(i) on every bind, so the list is indexed directly and a null element
			// fails at the first bind.
			for(int i=0; i<list.size(); i++){     
				
				statement.bindLong(1, list.get(i).getId());     
				statement.bindLong(2, list.get(i).getCourse_id());              
				statement.bindLong(3, list.get(i).getChapter_id());    
				// bindString rejects a null value with IllegalArgumentException, so a bean with
				// any null string field from here to index 16 stops the loop at that row and the
				// method returns false.
				statement.bindString(4, list.get(i).getChapter());     
				statement.bindString(5, list.get(i).getWord());  
				statement.bindString(6, list.get(i).getWord_roman());
				statement.bindString(7, list.get(i).getPart());
				statement.bindString(8, list.get(i).getMeaning());  
				statement.bindString(9, list.get(i).getExample()); 
				statement.bindString(10, list.get(i).getExample_roman());  
				statement.bindString(11, list.get(i).getTranslation()); 
				statement.bindString(12, list.get(i).getNote());   
				statement.bindString(13, list.get(i).getWord_path());  
				statement.bindString(14, list.get(i).getExample_path());
				statement.bindString(15, list.get(i).getImage_url());
				statement.bindString(16, list.get(i).getImage_info());
				
				// All sixteen parameters are overwritten before every execute, so no value carries
				// over from the previous row.
				statement.execute();   
				
			}
			
		}catch(Exception e){    
			
			Logger.log("insertRecord 에러" + e);    
			
			// The finally block still runs before this false is returned.
			return false;    
		}finally{    
			 
			// This method never assigns the cursor field, so any cursor closed here comes from an
			// earlier read call.
			if(cursor != null){     
				 
				try{      
					
					cursor.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(statement != null){     
				 
				try{      
					
					statement.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(database != null){     
				 
				try{      
					
					database.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			  
		}  
		
		// Reached only when every row executed without an exception.
		return true;  
		 
	}
	
	
	/**
	 * Removes every row whose course_id matches; a course with no rows still returns true because
	 * the DELETE succeeds.
	 */
	public boolean deleteByCourseId(int course_id){   
		
		database = dbHelper.getWritableDatabase(); 
		
		try{    
            
			statement = database.compileStatement("DELETE FROM word WHERE course_id = ?");   
			
			statement.bindLong(1, course_id);    
			
			statement.execute();
			
		}catch(Exception e){    
			
			Logger.log("deleteWordByCourseId 에러" + e);    
			
			return false; 
			
		}finally{    
			 
			if(cursor != null){     
				 
				try{      
					
					cursor.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(statement != null){     
				 
				try{      
					
					statement.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(database != null){     
				 
				try{      
					
					database.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			  
		}  

		return true; 
		
	}

	
	/**
	 * Empties the word table; an already empty table still returns true.
	 */
	public boolean deleteAll(){    
		
		database = dbHelper.getWritableDatabase(); 
		
		try{    
            
			statement = database.compileStatement("DELETE FROM word");   
			 
			statement.execute();
			
		}catch(Exception e){    
			
			Logger.log("deleteAllWord 에러" + e);    
			
			return false; 
			
		}finally{    
			 
			if(cursor != null){     
				 
				try{      
					
					cursor.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(statement != null){     
				 
				try{      
					
					statement.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(database != null){     
				 
				try{      
					
					database.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			  
		}  

		return true; 
		
	}

	
	/**
	 * Returns the chapter text of one row matching both ids, or the empty string when no row
	 * matches or the query fails. For course 3 and chapter 2 the arguments become {"3", "2"}.
	 */
	public String getChapterByCourseIdAndChapterId(int course_id, int chapter_id){    
		
		String output = "";		
		 
		database = dbHelper.getReadableDatabase();   
		 
		try{      
			   
			// LIMIT 1 lets the loop below run at most once; with no ORDER BY, SQLite decides which
			// matching row is returned.
			String sql = "SELECT chapter FROM word WHERE course_id = ? AND chapter_id = ?"
					   + " LIMIT 1";   
			 
			// rawQuery takes its selection arguments as strings, so the ints are concatenated with
			// the empty string.
			String[] selectionArgs = new String[]{course_id +"", chapter_id + ""};   
			  
			cursor = database.rawQuery(sql, selectionArgs);
			 
			while(cursor.moveToNext()){    

				output = cursor.getString(0);

			}
			 
		}catch(Exception e){     
			
			Logger.log("getChapterByCourseIdAndChapterId 에러" + e);     
			 
		}finally{    
			 
			if(cursor != null){     
				 
				try{
					
					cursor.close(); 
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			// Read methods never compile a statement, so this closes the statement left by the
			// latest write, if any.
			if(statement != null){     
				 
				try{      
					
					statement.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(database != null){     
				 
				try{      
					
					database.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			   
		}  
		  
		// Still the empty string if the catch ran, since output is only replaced inside the loop.
		return output; 
		
	}	
	
	
	/**
	 * Builds one bean per distinct (chapter_id, chapter) pair for a course, filling only those two
	 * fields. If one chapter_id is stored with two different chapter texts, it appears twice.
	 * Errors leave the list holding whatever was added before the failure.
	 */
	public ArrayList<WordBean> getChapterListByCourseId(int course_id){  
		
		ArrayList<WordBean> output = new ArrayList<WordBean>();   
		
		database = dbHelper.getReadableDatabase(); 
		
		try{      
			   
			// DISTINCT applies to the pair of selected columns, not to chapter_id alone.
			String sql = "SELECT DISTINCT chapter_id, chapter FROM word WHERE course_id = ? "
					   +	" ORDER BY id ASC";    
			  
			String[] selectionArgs = new String[]{course_id +""};   
			 
			cursor = database.rawQuery(sql, selectionArgs);
			 
			while(cursor.moveToNext()){    
				
				// Only chapter_id and chapter are set, so every other field keeps WordBean's
				// default.
				WordBean bean = new WordBean();    

				bean.setChapter_id(cursor.getInt(0));   
				bean.setChapter(cursor.getString(1));   
				
				output.add(bean);
				
			}
			 
		}catch(Exception e){        
			    
			Logger.log("getChapterListByCourseId 에러" + e);     
			 
		}finally{    
			 
			if(cursor != null){     
				 
				try{
					
					cursor.close(); 
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(statement != null){     
				 
				try{      
					
					statement.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(database != null){     
				 
				try{      
					
					database.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			   
		}  
		  
		return output;  
		 
	}
	

	/**
	 * Returns one bean per word row of the course, in id order, holding only the chapter_id and
	 * the decoded word, so each word can be grouped by chapter.
	 */
	public ArrayList<WordBean> getChapterIdAndWordListByCourseId(int course_id){  
		
		ArrayList<WordBean> output = new ArrayList<WordBean>();   
		
		database = dbHelper.getReadableDatabase(); 
		
		try{      
			   
			String sql = "SELECT chapter_id, word FROM word WHERE course_id = ? "
					   +	" ORDER BY id ASC";    
			  
			String[] selectionArgs = new String[]{course_id +""};   
			 
			cursor = database.rawQuery(sql, selectionArgs);
			 
			while(cursor.moveToNext()){    
				
				WordBean bean = new WordBean();    

				bean.setChapter_id(cursor.getInt(0));   
				// The stored word text is decoded with TextDecoder before it goes into the bean;
				// the chapter id is used as stored.
				bean.setWord(TextDecoder.decode(context, cursor.getString(1)));
				
				output.add(bean);
				
			}
			 
		}catch(Exception e){        
			    
			Logger.log("getChapterIdAndWordListByCourseId 에러" + e);     
			 
		}finally{    
			 
			if(cursor != null){     
				 
				try{
					
					cursor.close(); 
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(statement != null){     
				 
				try{      
					
					statement.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(database != null){     
				 
				try{      
					
					database.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			   
		}  
		  
		return output;  
		 
	}
	
	
	/**
	 * Counts a course's rows by selecting their ids and asking the cursor for its row count. It
	 * returns zero when nothing matches or when the query fails.
	 */
	public int getWordCountByCourseId(int course_id){  
		
		database = dbHelper.getReadableDatabase();   
		  
		try{     
			   
			String sql = "SELECT id FROM word WHERE course_id = ?";    
			  
			String[] selectionArgs = new String[]{course_id +""};    
			
			cursor = database.rawQuery(sql, selectionArgs);

			// getCount is evaluated before the finally block closes the cursor, so the returned
			// value is already fixed when the cursor closes.
			return cursor.getCount();
			  
		}catch(Exception e){        
			   
			Logger.log("getWordListSizeByCourseId 에러" + e);  
			 
		}finally{    
			 
			if(cursor != null){     
				 
				try{
					
					cursor.close(); 
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(statement != null){     
				 
				try{      
					
					statement.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(database != null){     
				 
				try{      
					
					database.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			  
		}  
		
		// Reached only after the catch block has logged an exception.
		return 0;  
		
	}
	
	
	/**
	 * Counts rows matching both the course and the chapter the same way; the ORDER BY does not
	 * change the count.
	 */
	public int getWordCountByChapterId(int course_id, int chapter_id){  
		
		database = dbHelper.getReadableDatabase();   
		  
		try{     
			   
			String sql = "SELECT id FROM word WHERE course_id = ? AND chapter_id = ?"
					   + " ORDER BY id ASC";   
			 
			String[] selectionArgs = new String[]{course_id +"", chapter_id + ""};
			 
			cursor = database.rawQuery(sql, selectionArgs);

			// The count is read before the finally block closes the cursor.
			return cursor.getCount();
			  
		}catch(Exception e){        
			   
			Logger.log("getWordListSizeByChapterId 에러" + e);  
			 
		}finally{    
			 
			if(cursor != null){     
				 
				try{
					
					cursor.close(); 
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(statement != null){     
				 
				try{      
					
					statement.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(database != null){     
				 
				try{      
					
					database.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			  
		}  
		
		return 0;  
		
	}
	
	
	/**
	 * Loads one full bean for a course and id, or returns null when no row matches or the query
	 * fails before the first row. If several rows matched, the loop would overwrite output and the
	 * last row would win.
	 */
	public WordBean getWordByCourseIdAndId(int course_id, int id){  
		
		WordBean output = null;  
		  
		database = dbHelper.getReadableDatabase();   
		   
		try{      
			   
			// This SELECT lists part before word_roman, unlike the INSERT; the cursor indexes
			// below follow this order, with part at 5 and word_roman at 6.
			String sql = "SELECT id, course_id, chapter_id, chapter, word, part, "
					+ " word_roman, meaning, example, example_roman, translation, "
					+  " note, word_path, example_path, image_url, image_info FROM word WHERE course_id = ? AND id = ?";  
			  
			String[] selectionArgs = new String[]{course_id + "", id + ""};    
			 
			cursor = database.rawQuery(sql, selectionArgs);

			while(cursor.moveToNext()){   
				
				// A new bean is created per row, so a failure midway through mapping leaves output
				// pointing at a partly filled bean.
				output = new WordBean();  
			 
				output.setId(cursor.getInt(0));    
				output.setCourse_id(cursor.getInt(1));
				output.setChapter_id(cursor.getInt(2));
				output.setChapter(cursor.getString(3));
				// Word, word_roman, example, example_roman, translation and note are decoded.
				// Chapter, part, meaning, the two paths and the image columns are returned as
				// stored.
				output.setWord(TextDecoder.decode(context, cursor.getString(4)));
				output.setPart(cursor.getString(5));   
				output.setWord_roman(TextDecoder.decode(context, cursor.getString(6)));
				output.setMeaning(cursor.getString(7));
				output.setExample(TextDecoder.decode(context, cursor.getString(8)));
				output.setExample_roman(TextDecoder.decode(context, cursor.getString(9)));
				output.setTranslation(TextDecoder.decode(context, cursor.getString(10)));
				output.setNote(TextDecoder.decode(context, cursor.getString(11)));
				output.setWord_path(cursor.getString(12));
				output.setExample_path(cursor.getString(13));
				output.setImage_url(cursor.getString(14));
				output.setImage_info(cursor.getString(15));
				
			}   
			  
		}catch(Exception e){     
			 
			Logger.log("getRecord 에러" + e);    
			 
		}finally{    
			 
			if(cursor != null){     
				 
				try{
					
					cursor.close(); 
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(statement != null){     
				 
				try{      
					
					statement.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(database != null){     
				 
				try{      
					
					database.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			   
		}  
		 
		// Null if no row was read; callers must check before use.
		return output;   
		
	}

	
	/**
	 * Returns full beans for one chapter of a course in ascending id order, decoding the same six
	 * text columns as the single-row lookup. It returns an empty list when nothing matches. A
	 * failure keeps only the beans added before it.
	 */
	public ArrayList<WordBean> getWordListByChapterId(int course_id, int chapter_id){  
		
		ArrayList<WordBean> output = new ArrayList<WordBean>();   
		
		database = dbHelper.getReadableDatabase(); 
		
		try{      
			   
			// Same column order as the single-row query: part at index 5 and word_roman at 6.
			String sql = "SELECT id, course_id, chapter_id, chapter, word, "
						+ " part, word_roman, meaning, example, example_roman, "
						+  " translation, note, word_path, example_path, image_url, "
						+  "image_info FROM word WHERE course_id = ? "
						+ " AND chapter_id = ?"
						+	" ORDER BY id ASC";    
			  
			String[] selectionArgs = new String[]{course_id +"", chapter_id + ""};   
			 
			cursor = database.rawQuery(sql, selectionArgs);
			 
			while(cursor.moveToNext()){    
				
				WordBean bean = new WordBean();    

				bean.setId(cursor.getInt(0));    
				bean.setCourse_id(cursor.getInt(1));
				bean.setChapter_id(cursor.getInt(2));   
				bean.setChapter(cursor.getString(3));   
				bean.setWord(TextDecoder.decode(context, cursor.getString(4)));
				bean.setPart(cursor.getString(5));  
				bean.setWord_roman(TextDecoder.decode(context, cursor.getString(6)));
				bean.setMeaning(cursor.getString(7));
				bean.setExample(TextDecoder.decode(context, cursor.getString(8)));
				bean.setExample_roman(TextDecoder.decode(context, cursor.getString(9)));
				bean.setTranslation(TextDecoder.decode(context, cursor.getString(10)));
				bean.setNote(TextDecoder.decode(context, cursor.getString(11)));
				bean.setWord_path(cursor.getString(12));
				bean.setExample_path(cursor.getString(13));
				bean.setImage_url(cursor.getString(14));
				bean.setImage_info(cursor.getString(15));
				 
				// Each bean is added only after all sixteen setters have run, so a mapping failure
				// never adds a partial bean.
				output.add(bean);
				
			}
			 
		}catch(Exception e){      
			 
			Logger.log("getWordListByChapterId 에러" + e);   
			 
		}finally{    
			 
			if(cursor != null){     
				 
				try{
					
					cursor.close(); 
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(statement != null){     
				 
				try{      
					
					statement.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(database != null){     
				 
				try{      
					
					database.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			   
		}  
		  
		return output;  
		  
	}
	
	
	/**
	 * Returns full beans for every word of a course in ascending id order, mapped and decoded the
	 * same way as the per-chapter list. It returns an empty list when the course has no rows or
	 * the query fails first.
	 */
	public ArrayList<WordBean> getWordListByCourseId(int course_id){  
		
		ArrayList<WordBean> output = new ArrayList<WordBean>();   
		
		database = dbHelper.getReadableDatabase();  
		   
		try{      
			   
			String sql = "SELECT id, course_id, chapter_id, chapter, word, "
						+ " part, word_roman, meaning, example, example_roman, "
						+  " translation, note, word_path, example_path, image_url, "
						+  "image_info FROM word WHERE course_id = ? "
				   		+	" ORDER BY id ASC";    
			  
			// Only course_id is bound; there is no chapter filter, unlike the per-chapter list.
			String[] selectionArgs = new String[]{course_id +""};    
			
			cursor = database.rawQuery(sql, selectionArgs);
			 
			while(cursor.moveToNext()){    
				
				WordBean bean = new WordBean();    

				bean.setId(cursor.getInt(0)); 
				bean.setCourse_id(cursor.getInt(1));
				bean.setChapter_id(cursor.getInt(2));
				bean.setChapter(cursor.getString(3));
				bean.setWord(TextDecoder.decode(context, cursor.getString(4)));
				bean.setPart(cursor.getString(5));  
				bean.setWord_roman(TextDecoder.decode(context, cursor.getString(6)));
				bean.setMeaning(cursor.getString(7));
				bean.setExample(TextDecoder.decode(context, cursor.getString(8)));
				bean.setExample_roman(TextDecoder.decode(context, cursor.getString(9)));
				bean.setTranslation(TextDecoder.decode(context, cursor.getString(10)));
				bean.setNote(TextDecoder.decode(context, cursor.getString(11)));
				bean.setWord_path(cursor.getString(12));
				bean.setExample_path(cursor.getString(13));
				bean.setImage_url(cursor.getString(14));
				bean.setImage_info(cursor.getString(15));
				 
				// As in the per-chapter list, each bean is added only after it is fully mapped.
				output.add(bean); 
				
			}
			
		}catch(Exception e){   
			
			Logger.log("getRecordList 에러" + e);   
			 
		}finally{    
			 
			if(cursor != null){     
				 
				try{
					
					cursor.close(); 
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(statement != null){     
				 
				try{      
					
					statement.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			
			if(database != null){     
				 
				try{      
					
					database.close();     
					
				}catch(Exception e){      
					
					Logger.log("Exception:" + e);     
					
				}    
				
			}
			   
		}  
		  
		// Holds every row read before any exception, in the id order the query produced.
		return output;  
		
	}


}
