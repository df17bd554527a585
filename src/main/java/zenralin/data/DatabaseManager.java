/*
 * Keeps one shared access point to the app's SQLite database through the ORMLite DAOs that
 * DataSQLiteHelper exposes, for workouts, their GPS-style point rows, splits, songs (TemaDao),
 * albums and user data. Callers must run init with a Context once before getInstance returns
 * anything but null. Point and split rows are tied to a workout only through their workoutid
 * column, so the methods that remove a workout delete its points first by that value. Nearly every
 * method catches its own exceptions, prints the stack trace and falls back to null, an empty list,
 * false or -1, so failures never reach the caller. Schema changes are applied column by column
 * through updateToVersion, and ImportarDB can overwrite the whole database file from another path.
 */
package zenralin.data;

import zenralin.dao.AlbumDao;
import zenralin.dao.PuntosDao;
import zenralin.dao.SplitDao;
import zenralin.dao.TemaDao;
import zenralin.dao.UserDao;
import zenralin.dao.UserWorkoutDao;
import zenralin.dao.WorkoutDao;

import android.content.Context;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every public method reaches the database through the single helper held here, so all callers
 * share one helper and its connection.
 */
public class DatabaseManager {
    /**
     * Stays null until init runs; only the first init call assigns it.
     */
    static private DatabaseManager instance;
     private static final String TAG = DatabaseManager.class.getSimpleName();

     /**
      * Created once in the constructor and never replaced, so every DAO below comes from this one
      * helper.
      */
     private DataSQLiteHelper helper;

     /**
      * Later calls are ignored even when they pass a different Context, so the helper keeps the
      * Context from the first call.
      */
     static public void init(Context ctx) {
         if (null == instance) {
             instance = new DatabaseManager(ctx);
         }
     }

     /**
      * Returns null if init has not been called yet, and callers would then fail on their first
      * method call.
      */
     static public DatabaseManager getInstance() {
         return instance;
     }

     private DatabaseManager(Context ctx) {
         helper = new DataSQLiteHelper(ctx);
     }

     private DataSQLiteHelper getHelper() {
         return helper;
     }

     /**
      * Inserts the row; on failure the stack trace is printed and the caller gets no signal that
      * nothing was stored.
      */
     public void addPunto(PuntosDao punto) {
     	try {
     		getHelper().getPuntosDao().create(punto);
		} catch (Exception e) {
			e.printStackTrace();
		}
     }
     
     /**
      * Collects picture-bearing points: for each workout whose cant_pic is above 0 it loads that
      * workout's points and keeps at most cant_pic of those with a non-empty pic, in the order the
      * query returns them. For example, with cant_pic 2 and points whose pic values are empty, A,
      * B, C, the empty one is skipped, A and B are added, and the loop stops at C. It returns
      * null, not an empty list, when no workout has pictures or the query throws.
      */
     public List<PuntosDao> getAllPhotos() {
    	 
    	 List<PuntosDao> listaPuntos = new ArrayList<PuntosDao>();
    	 
    	 try 
    	 {
				PreparedQuery<WorkoutDao> pr = getHelper().getWorkoutDao().queryBuilder().where().gt("cant_pic", 0).prepare();
				
				List<WorkoutDao> listawk = getHelper().getWorkoutDao().query(pr);
				
				if(listawk != null && listawk.size() > 0)
				{
					for (WorkoutDao wk : listawk) {
						
						// getAllPuntosByHistoricoId never returns null, so the null check below
						// only guards the empty case.
						List<PuntosDao> auxlistaPuntos = getAllPuntosByHistoricoId(wk.getId());
						
						int cuenta = 0;
						
						
						if(auxlistaPuntos != null && auxlistaPuntos.size() > 0) {
							for (PuntosDao items : auxlistaPuntos) {
								
								// The counter rises only for points that carry a picture, so
								// points without one do not use up the workout's cant_pic quota.
								if(cuenta < wk.getCant_pic())
								{
									if(items.getPic() != null && (!items.getPic().equals(""))) 
									{
										listaPuntos.add(items);
										cuenta ++;
									}
									
								}
								else break;
							}
						}
						
					}

				}
				else
					
					listaPuntos = null;
				
		} catch (SQLException e) {
			listaPuntos = null;
			e.printStackTrace();
		}
    	 
    	 
    	 return listaPuntos;
     }
     
     /**
      * Removes every point row whose workoutid matches and leaves the workout row itself in place;
      * deleteWorkoutId removes both.
      */
     public void deletePuntosByWorkoutId(int historicoId) {
    	 try {

			DeleteBuilder<PuntosDao, Integer> db = getHelper().getPuntosDao().deleteBuilder();			
			db.where().eq("workoutid", historicoId);
			getHelper().getPuntosDao().delete(db.prepare());

		} catch (Exception e) {
			e.printStackTrace();
		}
     }

     
     /**
      * Returns null, not an empty list, when the query throws, so callers must check for null.
      */
     public List<PuntosDao> getAllPuntos() {
     	 List<PuntosDao> lista = null;
     	 try {
     		 lista = getHelper().getPuntosDao().queryForAll();
		} catch (SQLException e) {
			lista = null;
			e.printStackTrace();
		}
     	 return lista;
     }
     
     /**
      * Sorting by id descending makes the first row the most recently inserted point of that
      * workout; the result is null when it has none or the query fails.
      */
     public PuntosDao getLastPunto(int workoutid) {
     	PuntosDao puntosDao = null;
     	 try {
				
				PreparedQuery<PuntosDao> pr 
				= getHelper().getPuntosDao().queryBuilder().orderBy("id", false).where().eq("workoutid", workoutid).prepare();

				puntosDao = getHelper().getPuntosDao().queryForFirst(pr);

			} catch (Exception e) {
				
				e.printStackTrace();
			}
		  return puntosDao;
     }
     
     
     
     /**
      * Each table is cleared in its own try, so a failure on workouts still lets the points be
      * deleted. Workout rows are loaded into memory before the delete.
      */
     public void borrarTablas() {
    	 try {
    		
    		 	System.out.println("Borrando Tablas Historico ---------------------------");
		    	 List<WorkoutDao> list = getHelper().getWorkoutDao().queryForAll();
		    	 getHelper().getWorkoutDao().delete(list);

		}  catch (SQLException e) {
			e.printStackTrace();
		}
 	
 		try {
 					System.out.println("Borrando Tablas Puntos  ---------------------------");
 			
 		    	 // A delete builder with no where clause removes every row of the point table in a
 		    	 // single statement.
 		    	 getHelper().getPuntosDao().deleteBuilder().delete();

 		} catch (SQLException e) {
 			e.printStackTrace();
 		}
 			    	 
     }


     /**
      * Any failure is printed and swallowed, so the caller cannot tell whether the workout was
      * stored.
      */
     public void addWorkout(WorkoutDao wk) {
     	try {
     		getHelper().getWorkoutDao().create(wk);
		} catch (Exception e) {
			e.printStackTrace();
		}
     }
     
     
     /**
      * Newest first by id; if the query throws, the empty list created above is returned instead
      * of null.
      */
     public List<WorkoutDao> getAllworkout() {
   	  
    	 List<WorkoutDao> lista = new ArrayList<WorkoutDao>();
    	 try {
			
			PreparedQuery<WorkoutDao> pr 
			= getHelper().getWorkoutDao().queryBuilder().orderBy("id", false).prepare();
			
			lista = getHelper().getWorkoutDao().query(pr);

    	 		} catch (Exception e) {
    	 			e.printStackTrace();
		}
    	return lista;
 	}
     
     /**
      * Returns the workouts of one week or one month of the given year, newest first by id. For
      * example, param 1 with value 3 matches rows whose month column is 3 and whose year column
      * equals anio. Any param other than 0 to 3 runs no query and returns an empty list.
      */
     public List<WorkoutDao> getAllworkout(int param, int value,int anio) {
      	  
    	 List<WorkoutDao> lista = new ArrayList<WorkoutDao>();
    	 
    	 try {

 			// 2 and 3 filter by week of year, 0 and 1 by month
 			if(param == 2 || param == 3) {

 				PreparedQuery<WorkoutDao> pr 
					= getHelper().getWorkoutDao().queryBuilder().orderBy("id", false).where().eq("weekOfYear", value).and().eq("year", anio).prepare();
					
				lista = getHelper().getWorkoutDao().query(pr);
 			}

 			else if(param == 0 || param == 1) {
 				
				PreparedQuery<WorkoutDao> pr 
						= getHelper().getWorkoutDao().queryBuilder().orderBy("id", false).where().eq("month", value).and().eq("year", anio).prepare();
						
					lista = getHelper().getWorkoutDao().query(pr);
 			}
				
				


    	 		} catch (Exception e) {
    	 			e.printStackTrace();
		}
    	 
    	return lista;
 	}
     
     /**
      * Removes the workout's points before the workout row; both steps share one try, so if the
      * point delete throws, the workout row is left in place.
      */
     public void deleteWorkoutId(int workoutId) {
    	 try {
			

    		DeleteBuilder<PuntosDao, Integer> db = getHelper().getPuntosDao().deleteBuilder();			
 			db.where().eq("workoutid", workoutId);
 			getHelper().getPuntosDao().delete(db.prepare());		    	 
    		 
 			getHelper().getWorkoutDao().deleteById(workoutId);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
     }

    /**
     * queryForId yields null when no row has that id; null is also returned after a printed SQL
     * failure.
     */
    public WorkoutDao getWorkoutById(int workoutid) {

    	WorkoutDao wk = null;

    	 try {
			wk =  getHelper().getWorkoutDao().queryForId(workoutid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return wk;
     }
     
    /**
     * createOrUpdate inserts the row when its id is not yet stored and updates it otherwise; true
     * is returned only for an update, so false means either a fresh insert or a failure.
     */
    public boolean updateWorkout(WorkoutDao w) {
       boolean ret = false;
    	   try {

				Dao.CreateOrUpdateStatus createOrUpdateStatus = getHelper().getWorkoutDao().createOrUpdate(w);
				
				if(createOrUpdateStatus.isUpdated()){
					 ret = true;
				}
				

			} catch (Exception e) {
				e.printStackTrace();
			}
		return ret;
		
	}
    
    
    /**
     * Ordering by id descending with a limit of 1 returns the workout with the highest id, or null
     * when the table is empty or the query fails.
     */
    public WorkoutDao getLastWorkout() {

    	 WorkoutDao dao = null;

    	 try {

    		 PreparedQuery<WorkoutDao> pr 
				= getHelper().getWorkoutDao().queryBuilder().orderBy("id", false).limit(1).prepare();
    		 
			   List<WorkoutDao> lista = getHelper().getWorkoutDao().query(pr);
			   dao = lista != null && lista.size() > 0 ? lista.get(0) : null;
		 	} 
			catch (SQLException e) {
				dao = null;
				e.printStackTrace();
			}
    	 

		return dao;
     }
     
     
     /**
      * Failures are printed and swallowed; the caller gets no result to check.
      */
     public void addTema(TemaDao tm) {
      	 try {
			getHelper().getTemaDao().create(tm);
		} catch (Exception e) {
			e.printStackTrace();
		}
      }
     
     /**
      * Matches the nombreArchivo column exactly and returns only the first matching row when
      * several exist, or null when none does.
      */
     public TemaDao getTemaByName(String Song) {
     	 
    	 TemaDao dao = null;
     	 
		 	try {
				
		 		List<TemaDao> lista = getHelper().getTemaDao().queryForEq("nombreArchivo", Song);
		 		dao = lista.size() > 0 ? lista.get(0) : null;
				
			} catch (Exception e) {
				e.printStackTrace();
				dao = null;
			}
		 	
		 	return dao;

      }
     
     
     /**
      * Returns null, not an empty list, when the query throws.
      */
     public List<TemaDao> getAllTemaDao() {
    	
  	     List<TemaDao> lista = null;
  	     
  	     try {
			lista = getHelper().getTemaDao().queryForAll();
		}catch (Exception e) {
			e.printStackTrace();
		}
  		 return lista;
     }
     
     
     /**
      * Deletes by primary key; an id that matches no row deletes nothing and raises no error.
      */
     public void deleteTemaDao(int temadaoid) {
       	 try {
       				getHelper().getTemaDao().deleteById(temadaoid);
     		} catch (Exception e) {
     			e.printStackTrace();
     		}
       }
     
     
     /**
      * Replaces an album's songs: every TemaDao row whose album column equals nameAlbum is
      * deleted, then each entry of temasNuevo is inserted. The steps run without a transaction, so
      * if one insert throws, the rows inserted before it stay, the remaining ones are skipped and
      * the earlier delete still holds. A null temasNuevo leaves the album with no songs.
      */
     public void updateAlbum(String nameAlbum , List<TemaDao> temasNuevo) {
    	 
    	 try {
    		 
    		 DeleteBuilder<TemaDao, Integer> db = getHelper().getTemaDao().deleteBuilder();			
    		 db.where().eq("album", nameAlbum);
			 getHelper().getTemaDao().delete(db.prepare());		    	 
 		     //Actulizo los Temas
    		 try {
   				
    			 for (TemaDao tm : temasNuevo) {
    				 getHelper().getTemaDao().create(tm);
				}
   		 	} catch (Exception ex) {
   		 		ex.printStackTrace();
   		 	}
    		 
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
     
     }
     
   
     /**
      * Filters on an exact match of the album column; returns null when the query throws.
      */
     public List<TemaDao> getAllTemaDaoByAlbum(String album) {
     	
    	 List<TemaDao> lista = null;
   	     try {
   			 lista = getHelper().getTemaDao().queryForEq("album", album);
   		}catch (Exception e) {
   			e.printStackTrace();
   		}
   		 return lista;
      }
     
     
     /**
      * Returns null, not an empty list, when the query throws.
      */
     public List<AlbumDao> getAllAlbum() {
     	  	 
    	 List<AlbumDao> lista = null;
   	     try {
   			lista = getHelper().getAlbumDao().queryForAll();
   		}catch (Exception e) {
   			e.printStackTrace();
   		}
   		 
  	     return lista;
     }
     
     /**
      * Failures are printed and swallowed.
      */
     public void addAlbum(AlbumDao album) {
       	 try {
 			getHelper().getAlbumDao().create(album);
 		}catch (Exception ex) {
 			ex.printStackTrace();
 		}
       }
     
     
     /**
      * Returns the first row whose album column equals the argument, or null when none matches or
      * the query fails.
      */
     public AlbumDao getAlbumBydesc(String album) {
    	 
    	 AlbumDao dao = null;
    	 
    	 	try {
				
				List<AlbumDao> lista = getHelper().getAlbumDao().queryForEq("album", album);
				dao = lista.size() > 0 ? lista.get(0) : null;
				
			} catch (Exception e) {
				e.printStackTrace();
				dao = null;
			}
		  return dao;
     }
     
     /**
      * Removes the album row by primary key only; its TemaDao rows stay, unlike with
      * deleteAlbumDaoByName.
      */
     public void deleteAlbumDaoByid(int idAlbum) {
     	    	 
    	 try {
    		 
    	     DeleteBuilder<AlbumDao ,Integer> db = getHelper().getAlbumDao().deleteBuilder();		
    		 db.where().eq("id", idAlbum);
 			 getHelper().getAlbumDao().deleteById(idAlbum);
		}catch (Exception e) {
			 e.printStackTrace();
		}
     }
     
     /**
      * Deletes the album rows whose album column equals nameAlbum, then the songs with the same
      * album value. Both steps share one try, so if the album delete throws, the songs stay.
      */
     public void deleteAlbumDaoByName(String nameAlbum) {
      	    	 
     	 try {
     		 
     	     DeleteBuilder db = getHelper().getAlbumDao().deleteBuilder();		
     		 db.where().eq("album", nameAlbum);
     		
 			 getHelper().getAlbumDao().delete(db.prepare());
 			 
 			 //Deleto temas
 			 db = getHelper().getTemaDao().deleteBuilder();		
     		 db.where().eq("album", nameAlbum);
 			 getHelper().getTemaDao().delete(db.prepare());

 			 
 		}catch (Exception e) {
 			 e.printStackTrace();
 		}
      }
     
     
     /**
      * Same semantics as updateWorkout: true only when an existing row was updated, false for a
      * new insert or a failure.
      */
     public boolean CreateOrUpdateUserData(UserDao u) {
    	 
         boolean ret = false;
      	   try {

  				Dao.CreateOrUpdateStatus createOrUpdateStatus = getHelper().getUserDao().createOrUpdate(u);
  				
  				if(createOrUpdateStatus.isUpdated()) {
  					 ret = true;
  				}
  				

  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  		return ret;

      }
     
     /**
      * Treats the user table as holding one row: returns whichever row comes first, or null when
      * the table is empty.
      */
     public UserDao getUserData() {
    	 
    	 UserDao dao = null;
    	 
    	 try {
    		 
    		 List<UserDao> lista = getHelper().getUserDao().queryForAll();
    		 dao = lista.size() > 0 ? lista.get(0) : null;
    		 
 		} catch (Exception e) {
 			e.printStackTrace();
 			dao = null;
 		}
    	 return dao;
    	 
     }
     
     
     /**
      * Loads all user rows and deletes them by that list, emptying the table.
      */
     public void deleteAllUserData() {
    	 
    	 try {


 			    	 List<UserDao> list = getHelper().getUserDao().queryForAll();
 			    	 getHelper().getUserDao().delete(list);

 		}  catch (SQLException e) {
 			e.printStackTrace();
 		}
     }
     
     /**
      * Like getUserData, returns only the first stored row of this table, or null when it is empty
      * or the query fails.
      */
     public UserWorkoutDao getUserWorkoutDao() {
    	 
    	 UserWorkoutDao dao = null;
    	 
    	 try {
			List<UserWorkoutDao> lista = getHelper().getUserWorkoutDao().queryForAll();
	    	 
	    	
			dao = lista.size() > 0 ? lista.get(0) : null;

    	 
 		} catch (Exception e) {
 			e.printStackTrace();
 			dao = null;
 		}	 
    	 
    	 return dao;
    	 
     }
     
     
     /**
      * Returns null, not an empty list, when the query throws.
      */
     public List<UserWorkoutDao> getAllUsers() {

    	 List<UserWorkoutDao> lista = null;
  	     try {
  			lista = getHelper().getUserWorkoutDao().queryForAll();
  		}catch (Exception e) {
  			e.printStackTrace();
  		}
  		 
 	     return lista;
    	 
     }
     
     
     public void addUser(UserWorkoutDao p) {
      	 try {
			getHelper().getUserWorkoutDao().create(p);
		} catch (Exception e) {
			e.printStackTrace();
		}
     }
     
      /**
       * True only when an existing row was updated; a new insert also returns false.
       */
      public boolean updateUser(UserWorkoutDao p) {
         boolean ret = false;
      	   try {
  				Dao.CreateOrUpdateStatus createOrUpdateStatus = getHelper().getUserWorkoutDao().createOrUpdate(p);
  				
  				if(createOrUpdateStatus.isUpdated()){
  					 ret = true;
  				}
  		 	} catch (Exception e) {
  		 		e.printStackTrace();
  		 	}
  		return ret;
  		
  	}
      
      
      /**
       * Runs only the block whose number equals version exactly, so a caller that upgrades across
       * several versions must call this once for each step; a version with no block does nothing.
       * Each statement is a raw SQLite ALTER TABLE. Every one runs through the point DAO, since
       * executeRaw runs the SQL text as given whatever table it names. Type names such as string
       * or long are accepted because of SQLite's type affinity rules.
       */
      public void updateToVersion(int version) {
          if(version ==  4) {

            	try {
      				// Both columns share one try, so if the first ALTER fails, for example because
      				// the column already exists, the second is not attempted.
      				getHelper().getPuntosDao().executeRaw("ALTER TABLE `puntos` ADD COLUMN distanciaPtoAnterior float;");
      				getHelper().getPuntosDao().executeRaw("ALTER TABLE `puntos` ADD COLUMN calories float;");
      			} catch (SQLException e) {
      				e.printStackTrace();
			} 
            	
          }
          
          if(version ==  5) {
        	  
        	  try {
        		  			
        		  	// The weekOfYear, month and year columns added here are the ones getAllworkout
        		  	// filters on.
        		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `workout` ADD COLUMN weekOfYear int;");
        		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `workout` ADD COLUMN month int;");
        		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `workout` ADD COLUMN year int;");

    		} catch (SQLException e) {
    				e.printStackTrace();
    		}
          }
          
          if(version ==  6) {
        	  
        	  try {
  		  			
        		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `workout` ADD COLUMN idevento int;");
        		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `workout` ADD COLUMN durationvalor int;");
  		  			
  			} catch (SQLException e) {
  					e.printStackTrace();
  			}
        	  
          }
          
          if(version ==  9) {
        	  
        	  try {
      		  			
      		  	// At this version each ALTER has its own try, so a failure on the workout table
      		  	// still lets the point table get its column.
      		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `workout` ADD COLUMN ritmo double;");
      			
			} catch (SQLException e) {
					e.printStackTrace();
			}
        	  
        	  try {
        		  			
        		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `puntos` ADD COLUMN ritmo double;");
        			
  			} catch (SQLException e) {
  					e.printStackTrace();
  			}
        	  
          }
          
          if(version ==  11) {
        	  
        	  
        	  try {
        		  			
        		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `puntos` ADD COLUMN segundos long;");
        			
  			} catch (SQLException e) {
  					e.printStackTrace();
  			}
        	  
        	  try {
        		  			
        		  	// The split table gets its column in a separate try from the point table, so
        		  	// one failing does not block the other.
        		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `split` ADD COLUMN km int;");
        			
  			} catch (SQLException e) {
  					e.printStackTrace();
  			}
        	  
          }
          
          if(version ==  12) {
        	  
        	  try {
      		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `puntos` ADD COLUMN satcount int;");
      		} catch (SQLException e) {
    		  	e.printStackTrace();
			}
          }
          
          if(version ==  13) {
        	  
        	  try {
      		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `workout` ADD COLUMN codversionapp string;");
      		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `workout` ADD COLUMN iso3166country string;"); 			
  			} catch (SQLException e) {
  					e.printStackTrace();
  			}
          }
          
          
          if(version ==  14) {
        	  
        	  try {
      		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `split` ADD COLUMN lat string;");
      		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `split` ADD COLUMN lon string;"); 			
  			} catch (SQLException e) { 
  				e.printStackTrace();
  			}
          }
          
          
          if(version ==  19) {
        	  
        	  try {
        		  			
        		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `puntos` ADD COLUMN segundosparciales INT;");
        			
  			} catch (SQLException e) {
  					e.printStackTrace();
  			}
        	  
        	  try {
        		  			
        		  	// The enpausa column added here is the one getAllPuntosByHistoricoId_enPausa
        		  	// filters on; rows stored before this step hold null there.
        		  	getHelper().getPuntosDao().executeRaw("ALTER TABLE `puntos` ADD COLUMN enpausa boolean;");
        			
  			} catch (SQLException e) {
  					e.printStackTrace();
  			}
        	  
          }
      }
      
      /**
       * Finds the workout's top speed by sorting its points by speed descending and taking the
       * first. It returns -1 when the workout has no points or the query fails, which keeps that
       * case apart from a real top speed of 0.
       */
      public double getMaxSpeed(int workoutId) {
    	  
    	  double doubleSpeed = -1;
    	  
    	  try {
  			
    		QueryBuilder<PuntosDao, Integer> queryBuilder = getHelper().getPuntosDao().queryBuilder();
  			queryBuilder.where().eq("workoutid", workoutId);
  			queryBuilder.orderBy("speed", false).limit(1).prepare(); 
  			
  			PreparedQuery<PuntosDao> preparedQuery = queryBuilder.prepare();    		 

  	        PuntosDao punto = getHelper().getPuntosDao().queryForFirst(preparedQuery);
  	        
  	        if(punto != null)
  	        {
  	        	doubleSpeed = punto.getSpeed();
  	        }

  		} catch (Exception e) {
  			e.printStackTrace();
  		}
    	  
    	  return doubleSpeed;
      }
      
 
      /**
       * Overwrites the app's database file with the file at db_sdcard_import. The target path is
       * the parent folder of getDatabasePath for DATABASE_NAME plus that name. The result is true
       * only when the source exists and the copy finishes. A missing source or null ctx gives
       * false with no message, and an exception is shown as a long Toast and also gives false.
       */
      public boolean ImportarDB(Context ctx,String db_sdcard_import) {
    	  
    	  boolean ret = false;
    	  
    	  if(ctx != null)
    	  {
    		    try 
    		    {
	    		        String DB_PATH =  ctx.getDatabasePath(DataSQLiteHelper.DATABASE_NAME).getParent() + "/";
	    		        String db_trainer = DataSQLiteHelper.DATABASE_NAME;
	    		        String db_enMemoria = DB_PATH + db_trainer;
		    	  
		    	  
				        File origen_db_sdcard = new File(db_sdcard_import);
				        File destino_db_mem   = new File(db_enMemoria);
				        
				        if(origen_db_sdcard.exists())
				        {
				        	// Both streams are handed to copyFile, which closes their channels;
				        	// closing a channel obtained from getChannel also closes its stream.
				        	copyFile(new FileInputStream(origen_db_sdcard), new FileOutputStream(destino_db_mem));
				        	ret = true;
				        }
    		    } 
    		    catch (Exception e) {
    		           Toast.makeText(ctx, e.toString(), Toast.LENGTH_LONG).show();
    		    }
    	  }
    	  
    	    return ret;
    	    
      }
      
      
      /**
       * Copies the whole source by transferring from position 0 for the channel's size in bytes.
       * The nested finally closes the target channel even when closing the source throws, and any
       * exception from the transfer or a close still reaches the caller.
       */
      public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
    	    FileChannel fromChannel = null;
    	    FileChannel toChannel = null;
    	    try {
    	        fromChannel = fromFile.getChannel();
    	        toChannel = toFile.getChannel();
    	        fromChannel.transferTo(0, fromChannel.size(), toChannel);
    	    } finally {
    	        try {
    	            if (fromChannel != null) {
    	                fromChannel.close();
    	            }
    	        } finally {
    	            if (toChannel != null) {
    	                toChannel.close();
    	            }
    	        }
    	    }
    	    
      }
      
    	/**
    	 * Adds up the positive speeds of all the workout's points and returns that sum, not an
    	 * average: speeds 3, 0, -1 and 2 give 5. A workout with no points gives 0.
    	 */
    	public double obtenerVelocidadTotal(int idWorkout) {
    		double velocidad_tot = 0;
    		try {
    			
    			List<PuntosDao> auxlocs = getAllPuntosByHistoricoId(idWorkout);
    			
    			for (PuntosDao loc : auxlocs) {
    				if(loc.getSpeed() > 0)
    				velocidad_tot += loc.getSpeed();
    			}
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		return velocidad_tot;
    	}
    	
    	/**
    	 * Rows are kept when their enpausa equals the argument. Rows whose enpausa is null, such as those
    	 * written before version 19 added the column, never match.
    	 */
    	public List<PuntosDao> getAllPuntosByHistoricoId_enPausa(int workoutid,boolean enpausa) {
    		
    		List<PuntosDao> lista = new ArrayList<PuntosDao>();
    		
    		try {
    			
    			QueryBuilder<PuntosDao, Integer> queryBuilder = getHelper().getPuntosDao().queryBuilder();
    			queryBuilder.where().eq("workoutid", workoutid).and().eq("enpausa", enpausa);
    			PreparedQuery<PuntosDao> preparedQuery = queryBuilder.prepare(); 
    			lista = getHelper().getPuntosDao().query(preparedQuery);
    			// Replaces a null query result with an empty list; a thrown exception also leaves
    			// the empty list set above.
    			if(lista == null)
    				lista = new ArrayList<PuntosDao>();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		return lista;
    	}
    	
    	/**
    	 * Never returns null: no rows, a null result or an exception all give an empty list.
    	 */
    	public List<PuntosDao> getAllPuntosByHistoricoId(int workoutid) {
    		
    		List<PuntosDao> lista = new ArrayList<PuntosDao>();
    		
    		try {
				lista = getHelper().getPuntosDao().queryForEq("workoutid", workoutid);
				if(lista == null || lista.size() <= 0)
					lista = new ArrayList<PuntosDao>();
			} catch (Exception e) {
				e.printStackTrace();
				lista = new ArrayList<PuntosDao>();
			}
			
			return lista;
    	}
    	
    	/**
    	 * Returns at most cantidadPuntos of the workout's points, newest first by id; with ids 10
    	 * to 15 and a count of 3 the result is 15, 14, 13. The initial empty list is returned if
    	 * the query throws.
    	 */
    	public List<PuntosDao> obtenerUltimosPuntosByworkoutidCantidad(int workoutid, int cantidadPuntos) {
    		
    		List<PuntosDao> lista = new ArrayList<PuntosDao>();
    		
    		try 
    		{
    			QueryBuilder<PuntosDao, Integer> queryBuilder = getHelper().getPuntosDao().queryBuilder();
    			
    			queryBuilder.where().eq("workoutid", workoutid);
    			queryBuilder.limit(cantidadPuntos);
    			queryBuilder.orderBy("id", false);
    			
    			PreparedQuery<PuntosDao> preparedQuery = queryBuilder.prepare(); 
    			
    			lista = getHelper().getPuntosDao().query(preparedQuery);
    			
    			
    			
    			

    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		return lista;

    	}
    	
    	/**
    	 * Runs the same newest-first, limited query as obtenerUltimosPuntosByworkoutidCantidad and
    	 * sums the positive speeds; with a count of 3 and newest speeds 4, 0, 2 it returns 6.
    	 */
    	public double obtenerUltimosVelocidadTotal(int workoutid, int cantidadPuntos) {
    		double velocidad_tot = 0;
    		
    		List<PuntosDao> auxlistalocs = new ArrayList<PuntosDao>();
    		try {
    			
    			QueryBuilder<PuntosDao, Integer> queryBuilder = getHelper().getPuntosDao().queryBuilder();
    			
    			queryBuilder.where().eq("workoutid", workoutid);
    			queryBuilder.limit(cantidadPuntos);
    			queryBuilder.orderBy("id", false);
    			
    			PreparedQuery<PuntosDao> preparedQuery = queryBuilder.prepare(); 
    			
    			auxlistalocs = getHelper().getPuntosDao().query(preparedQuery);
    			
    			for (PuntosDao loc : auxlistalocs) {
    				if(loc.getSpeed() > 0)
    				velocidad_tot += loc.getSpeed();
    			}
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		return velocidad_tot;
    	}
    	
    	/**
    	 * Same newest-first query with the limit fixed at 50 points.
    	 */
    	public List<PuntosDao> obtenerUltimosPuntos(int workoutid) {
    		
    		List<PuntosDao> lista = new ArrayList<PuntosDao>();
    		
    		try 
    		{
    			QueryBuilder<PuntosDao, Integer> queryBuilder = getHelper().getPuntosDao().queryBuilder();
    			
    			queryBuilder.where().eq("workoutid", workoutid);
    			queryBuilder.limit(50);
    			queryBuilder.orderBy("id", false);
    			
    			PreparedQuery<PuntosDao> preparedQuery = queryBuilder.prepare(); 
    			lista = getHelper().getPuntosDao().query(preparedQuery);

    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		return lista;

    	}

    	/**
    	 * Never returns null: no rows, a null result or an exception all give an empty list.
    	 */
    	public List<SplitDao> getAllSplitByWorkoutId(int workoutid) {
    		
    		List<SplitDao> lista = new ArrayList<SplitDao>();
    		
    		try {
    			lista = getHelper().getSplitDao().queryForEq("workoutid", workoutid);
				if(lista == null || lista.size() <= 0)
					lista = new ArrayList<SplitDao>();
			} catch (Exception e) {
				e.printStackTrace();
				lista = new ArrayList<SplitDao>();
			}
			
			return lista;
    	}

    	/**
    	 * Failures are printed and swallowed.
    	 */
    	public void addSplitDao(SplitDao p) {
          	 try {
    			getHelper().getSplitDao().create(p);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
         }
    	
    	/**
    	 * Ascending id order with a limit of 1 yields the workout's earliest stored point, or null
    	 * when it has none or the query fails.
    	 */
    	public PuntosDao obtenerPrimerPunto(int workoutId) {
    		PuntosDao punto = null;
    		
    		try {
    			
    			QueryBuilder<PuntosDao, Integer> queryBuilder = getHelper().getPuntosDao().queryBuilder();
    			
    			queryBuilder.orderBy("id", true).limit(1).where().eq("workoutid", workoutId);
    			
    			PreparedQuery<PuntosDao> preparedQuery = queryBuilder.prepare(); 
    			
    			punto = getHelper().getPuntosDao().queryForFirst(preparedQuery);
    			
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		return punto;
    	}
    	
    	/**
    	 * Descending id order yields the most recently stored point; the result is the same row
    	 * getLastPunto returns.
    	 */
    	public PuntosDao obtenerUltimoPunto(int workoutId) {
    		PuntosDao punto = null;
    		
    		try {
    			
    			QueryBuilder<PuntosDao, Integer> queryBuilder = getHelper().getPuntosDao().queryBuilder();
    			
    			queryBuilder.orderBy("id", false).limit(1).where().eq("workoutid", workoutId);
    			PreparedQuery<PuntosDao> preparedQuery = queryBuilder.prepare(); 
    			punto = getHelper().getPuntosDao().queryForFirst(preparedQuery);
    			
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		return punto;
    	}

}
